/*
 * A two-slot callback whose slots are cast per role: a comments view and a comment item for vote
 * results, an authorization fragment and a string for recovery, two analytics listeners for event
 * fan-out, and a NewspaperView with its popup menu for the single-tap-zoom toggle.
 */
package app.ui.callbacks;

import app.analytics3.Analytics;
import app.analytics3.AnalyticsEvent;
import app.articles.Comment;
import app.authorization.AuthEvent;
import app.authorization.AuthorizationFragment;
import app.callbacks6.ThemedPopupMenu;
import app.comments.CommentThreadAdapter;
import app.device.ReaderSettings;
import app.menu.FontSizeItem;
import app.ui2.DialogHost;


import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

public final class ZoomTapCallback implements FontSizeItem.Listener, DialogHost.Listener, Analytics.Listener, io.reactivex.functions.Consumer {

    public final Object first;

    public final Object second;

    public ZoomTapCallback(Object obj, Object obj2) {

        this.first = obj;
        this.second = obj2;
    }

    @Override
    public void accept(Object obj) {

        // Expects at least three ints: likes, dislikes and the user's own vote. Progress is hidden
        // before the item is redrawn.
        int[] votes = (int[]) obj;
        int offset = BaseCommentsThreadView.DEFAULT_OFFSET;
        BaseCommentsThreadView threadView = (BaseCommentsThreadView) this.first;
        threadView.hideProgress();
        CommentThreadAdapter.CommentItem item = (CommentThreadAdapter.CommentItem) this.second;
        Comment comment = item.comment;
        int likes = votes[0];
        int dislikes = votes[1];
        int userVote = votes[2];
        comment.likeCount = likes;
        comment.dislikeCount = dislikes;
        comment.userVote = userVote;
        threadView.updateItem(item);
    }

    @Override
    public void onComplete() {
        ((AuthorizationFragment) this.first)
        .getViewModel().dispatch(new AuthEvent.RecoveryAction(((String) this.second)));
    }

    /**
     * Each event goes to first and then to second.
     */
    @Override
    public void onEvent(AnalyticsEvent event) {

        ((Analytics.Listener) first).onEvent(event);

        ((Analytics.Listener) second).onEvent(event);
    }

    @Override
    public void onSelected(int i) {

        String str = NewspaperView.lastArticleId;
        ThemedPopupMenu themedPopupMenu = (ThemedPopupMenu) this.second;

        NewspaperView newspaperView = (NewspaperView) this.first;
        newspaperView.dismissPopupAndRefresh(themedPopupMenu);

        ReaderSettings settings = newspaperView.settings;
        // Flips the field and keeps the new value: false becomes true, and true is what gets
        // stored under single_tap_zoom.
        boolean z = settings.singleTapZoom ^= true;

        settings.prefs.edit().putBoolean("single_tap_zoom", z).apply();

        String issueId = newspaperView.getIntent().getExtras().getString("issue_id");

        // The current item's download mode is copied onto the repository's issue for the intent's
        // issue_id, then the activity is recreated so its views are built with the flipped
        // setting.
        newspaperView.issueRepository.getIssue(issueId).setDownloadMode(newspaperView.currentItem.downloadMode);
        newspaperView.recreate();
    }
}
