/*
 * Application-wide lifecycle listener that ties the hotspot floating button's subscriptions to the
 * activity hosting that button. Resume, pause and destroy first check that the event's activity is
 * the one found from the button's context, so other activities are ignored. Pausing clears the
 * button's disposables, disposes the hotspot manager's subscriptions and sets the paused flag. A
 * later resume re-adds the status and network subscriptions. Destroying the host releases the
 * button.
 */
package hotspot;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.di5.AppContainer;
import app.feed4.ActionHandler;
import app.navigation2.Navigator2;
import app.ui2.NetworkUtils;

import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton;

public final class HotSpotActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public final HotSpotFloatingButton hotSpotButton;
    /**
     * Starts false, so a resume before any pause adds nothing. Only a resume after a handled pause
     * re-subscribes.
     */
    private boolean paused;

    /**
     * The created, save-state, started and stopped callbacks are empty. Only resume, pause and
     * destroy act on the button.
     */
    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
    }

    public HotSpotActivityCallbacks(HotSpotFloatingButton hotSpotFloatingButton) {
        this.hotSpotButton = hotSpotFloatingButton;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        // Resume and pause act on opposite values of the paused flag, so the status subscription is
        // added and disposed in turn, never twice.
        if (activity == Navigator2.HostLookup.findActivity(this.hotSpotButton.getContext())) {
            io.reactivex.disposables.CompositeDisposable disposables = this.hotSpotButton.disposables;
            // If the composite is null, nothing is re-added and the paused flag keeps its value.
            if (disposables != null && this.paused) {
                this.paused = false;
                // The button's state listener receives hotspot status updates. The returned
                // disposable goes into the composite, so the next pause clears it.
                this.hotSpotButton.disposables.add(AppContainer.getInstance().getRatingProvider().observeStatus(this.hotSpotButton.stateListener));
                // Network changes are delivered to an ActionHandler wrapping the button. This
                // subscription is also cleared on the next pause.
                this.hotSpotButton.disposables.add(NetworkUtils.subscribeToNetwork((io.reactivex.functions.Consumer) new ActionHandler(12, this.hotSpotButton)));
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        if (activity == Navigator2.HostLookup.findActivity(this.hotSpotButton.getContext())) {
            io.reactivex.disposables.CompositeDisposable disposables = this.hotSpotButton.disposables;
            // clear() disposes the current subscriptions but leaves the composite usable, which
            // lets a later resume add new ones. A composite that is already disposed is skipped,
            // and paused is then not set.
            if (disposables != null && !disposables.isDisposed()) {
                this.hotSpotButton.disposables.clear();
                this.paused = true;
                // The hotspot manager's own subscriptions are disposed as well, not only the
                // button's.
                AppContainer.getInstance().getRatingProvider().disposeAll();
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        HotSpotFloatingButton hotSpotButton = this.hotSpotButton;
        if (activity == Navigator2.HostLookup.findActivity(hotSpotButton.getContext())) {
            // Released only when the hosting activity itself is destroyed.
            hotSpotButton.release();
        }
    }
}
