package app.lifecycle;

import android.app.Activity;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Work whose result is handled by an activity: the result is delivered on its main thread.
 */
public final class ActivityScope {
    public final Activity activity;

    public ActivityScope(Activity activity) {
        this.activity = activity;
    }

    public Completable toSingle(Completable source) {
        return source.observeOn(AndroidSchedulers.mainThread());
    }
}
