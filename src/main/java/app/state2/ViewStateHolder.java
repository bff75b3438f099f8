/*
 * Holds loading, visibility and error state as RxJava subjects for observers, beside feature
 * queries and an update request; in this class the queries answer false, while reset and
 * requestUpdate do nothing.
 */
package app.state2;

import io.reactivex.subjects.BehaviorSubject;
import app.ui2.MutableRef;

public class ViewStateHolder {

    /**
     * A BehaviorSubject replays its latest value to each new subscriber; these start empty, so
     * subscribers receive nothing until a value is emitted.
     */
    public final BehaviorSubject<Boolean> loadingLive = BehaviorSubject.create();
    public final BehaviorSubject<Boolean> visibleLive = BehaviorSubject.create();
    public final BehaviorSubject<MutableRef<Throwable>> errorLive = BehaviorSubject.create();

    /**
     * Shared instance; the field is not final, so it can be replaced.
     */
    public static ViewStateHolder INSTANCE = new ViewStateHolder();

    public ViewStateHolder() {
    }

    public BehaviorSubject<MutableRef<Throwable>> getErrorLive() {
        return errorLive;
    }

    public boolean isEnabled(int x){
        return false;
    }

    public void reset() {

    }

    public boolean isActive() {
        return false;
    }

    /** Whether the follow feature is offered (ArticleFlowFragment hides its follow button otherwise): while it is active. */
    public boolean isSupported() {
        return isActive();
    }

    public BehaviorSubject<Boolean> getVisibleLive() {
        return visibleLive;
    }

    public BehaviorSubject<Boolean> getLoadingLive() {
        return loadingLive;
    }

    public void requestUpdate(
        int state,
        boolean removeOthers,
        Runnable fetchJobAdapter) {

    }
}
