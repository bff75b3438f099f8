package app.client.shared.core.reading.flow.topics;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.onboarding.model.Interest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.client.TagRepository;
import app.client.shared.core.locator.ServiceLocator;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import logging.Logger;

/**
 * The topics (interests) the signed-in user follows, as the service keeps them
 * (personalization/v1/user/tags): loaded on first observation, changed by follow and unfollow,
 * which send the whole list back. Signed out, interests are not available.
 */
public class InterestsManager {
    public static final InterestsManager DEFAULT = new InterestsManager();
    public static InterestsManager instance = DEFAULT;

    public final List<Interest> followed = new ArrayList<>();
    public final BehaviorSubject<Set<Integer>> followedTopics = BehaviorSubject.create();
    public boolean loading;

    public Service service() {
        return ServiceLocator.instance.getServiceManager().getCurrentService();
    }

    public boolean isAvailable() {
        Service service = service();
        return service != null && !service.isAnonymous();
    }

    /** The ids of the followed topics, now and after each change. */
    public Observable<Set<Integer>> observeFollowedTopics() {
        if (!followedTopics.hasValue() && !loading && isAvailable()) {
            loading = true;
            new TagRepository().fetchUserTags(service(), null).subscribeOn(Schedulers.io()).subscribe(interests -> {
                loading = false;
                synchronized (followed) {
                    followed.clear();
                    followed.addAll(interests);
                }
                publish();
            }, error -> {
                loading = false;
                Logger.log(error);
            });
        }
        return followedTopics;
    }

    public boolean isFollowed(int topicId) {
        synchronized (followed) {
            for (Interest interest : followed) {
                if (interest.getId() == topicId) {
                    return true;
                }
            }
        }
        return false;
    }

    public void follow(int topicId, String name) {
        synchronized (followed) {
            if (isFollowed(topicId)) {
                return;
            }
            followed.add(new Interest(name, topicId, null, null));
        }
        upload();
    }

    public void unfollow(int topicId) {
        synchronized (followed) {
            for (int i = followed.size() - 1; i >= 0; i--) {
                if (followed.get(i).getId() == topicId) {
                    followed.remove(i);
                }
            }
        }
        upload();
    }

    private void upload() {
        publish();
        List<Interest> list;
        synchronized (followed) {
            list = new ArrayList<>(followed);
        }
        TagRepository.uploadInterests(service(), list).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, Logger::log);
    }

    private void publish() {
        Set<Integer> ids = new HashSet<>();
        synchronized (followed) {
            for (Interest interest : followed) {
                ids.add(interest.getId());
            }
        }
        followedTopics.onNext(ids);
    }
}
