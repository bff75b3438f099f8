package binding;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Completable;

/**
 * Binds work started from a screen to that screen's context: the bound work is cut off once the
 * context's activity (a lifecycle owner) is destroyed, so its results never reach a dead screen.
 * A context that is no lifecycle owner leaves the work as it is.
 */
public final class ContextBinder<T> {
    public final Context context;

    public ContextBinder(Context context) {
        this.context = context;
    }

    /** The source, ending without a result when the context is destroyed first. Call on the main thread. */
    public final Completable bind(Completable source) {
        final LifecycleOwner owner = findOwner(context);
        if (owner == null) {
            return source;
        }
        Completable destroyed = Completable.create(emitter -> {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                emitter.onComplete();
                return;
            }
            DefaultLifecycleObserver observer = new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner lifecycleOwner) {
                    emitter.onComplete();
                }
            };
            owner.getLifecycle().addObserver(observer);
            emitter.setCancellable(() -> owner.getLifecycle().removeObserver(observer));
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .unsubscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        return source.takeUntil(destroyed);
    }

    private static LifecycleOwner findOwner(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof LifecycleOwner) {
                return (LifecycleOwner) current;
            }
            current = current instanceof ContextWrapper ? ((ContextWrapper) current).getBaseContext() : null;
        }
        return null;
    }
}
