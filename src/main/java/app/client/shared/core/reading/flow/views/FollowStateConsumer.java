package app.client.shared.core.reading.flow.views;

import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.flows.CategoryView;
import com.google.android.material.button.MaterialButton;

import java.util.Set;

import app.client.shared.core.reading.flow.topics.InterestsManager;
import io.reactivex.functions.Consumer;

/**
 * The follow button of an interest's list: it shows whether the topic is followed, and a tap
 * follows or unfollows it.
 */
public class FollowStateConsumer implements Consumer<Set<Integer>> {
    public final CategoryView view;
    public final MaterialButton followButton;
    public final int topicId;
    public final InterestsManager manager;

    public FollowStateConsumer(CategoryView view, MaterialButton followButton, int topicId, InterestsManager manager) {
        this.view = view;
        this.followButton = followButton;
        this.topicId = topicId;
        this.manager = manager;
    }

    @Override
    public void accept(Set<Integer> followedTopics) {
        boolean followed = followedTopics.contains(topicId);
        followButton.setText(followed ? R.string.following : R.string.follow);
        followButton.setChecked(followed);
        followButton.setOnClickListener(v -> {
            if (followed) {
                manager.unfollow(topicId);
            } else {
                CharSequence title = ((TextView) view.findViewById(R.id.interest_title)).getText();
                manager.follow(topicId, title != null ? title.toString() : "");
            }
        });
    }
}
