/*
 * Shows a floating action button whose visibility and tint follow the current hotspot status and
 * network connectivity. Each constructor runs init to create the click listener, the status
 * observer and the activity-lifecycle callbacks. Attaching to a window registers those callbacks
 * once, subscribes to network changes and status updates, and renders the provider's current
 * status at once. Detaching calls release, which clears the subscriptions and unregisters the
 * callbacks so the next attach can register them again.
 */
package com.evsanor.pressreader.android.core.hotzone.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evsanor.pressreader.android.R;

import app.callbacks6.ActionClickListener;
import app.di5.AppContainer;
import app.feed4.ActionHandler;
import app.geo.StatusItem;
import app.hotspot3.HotspotManager;
import app.ui2.NetworkUtils;

import hotspot.HotSpotActivityCallbacks;

import observers.StatusObserver;

public class HotSpotFloatingButton extends FloatingActionButton {
    /**
     * Holds the network and status subscriptions. The clear in release empties it without
     * disposing it, so it can take new subscriptions on the next attach.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public static final int INITIAL_STATE = 0;

    public boolean lifecycleRegistered = false;
    public StatusObserver stateListener;
    public HotSpotActivityCallbacks lifecycleCallbacks;

    public HotSpotFloatingButton(Context context) {
        super(context);
        init();
    }

    public HotSpotFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotSpotFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setOnClickListener(new ActionClickListener(5, this));

        stateListener = new StatusObserver(1, this);

        lifecycleCallbacks = new HotSpotActivityCallbacks(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag stops repeated attaches from registering the lifecycle callbacks and the
        // network subscription a second time, until release resets it.
        if (!lifecycleRegistered) {
            ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);

            lifecycleRegistered = true;

            disposables.add(NetworkUtils.subscribeToNetwork((io.reactivex.functions.Consumer) new ActionHandler(12, this)));
        }

        StatusItem state = AppContainer.getInstance().getRatingProvider().currentStatus;

        // The current status is rendered before subscribing, so the button reflects state right
        // away instead of waiting for the first update.
        render(new Pair<StatusItem, Boolean>(state, false));

        if (!disposables.isDisposed())
            disposables.add(AppContainer.getInstance().getRatingProvider().observeStatus(stateListener));
    }

    @Override
    public void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    public void setHotSpot(StatusItem status) {
        render(new Pair<StatusItem, Boolean>(status, false));
    }

    /**
     * Only the pair's first element is read here; the Boolean is ignored.
     */
    public void render(Pair<StatusItem, Boolean> update) {
        // hidden when disabled by configuration, without status or without network
        if (!AppContainer.getInstance().getAppConfiguration().featureFlags.isHotspotsEnable ||
            update == null ||
            update.first.status == StatusItem.Status.NOT_AVAILABLE ||
            !NetworkUtils.isConnected())
        {
            hide();

            return;
        }

        HotspotManager mgr = AppContainer.getInstance().getRatingProvider();
        StatusItem status = update.first;
        // Starts from the inactive color, so any status that has no case below and was not
        // filtered out above is tinted inactive. BUSY and VALIDATION_REQUIRED share the restricted
        // color.
        int color = mgr.context.getResources().getColor(R.color.hotspot_inactive);
        switch (status.status) {
            case BUSY:
            case VALIDATION_REQUIRED:
                color = mgr.context.getResources().getColor(R.color.hotspot_restricted);
                break;
            case ACTIVE:
                color = mgr.context.getResources().getColor(R.color.hotspot_active);
                break;
            case EXPIRED:
                color = mgr.context.getResources().getColor(R.color.hotspot_expired);
                break;
            default:
                break;
        }

        // mutate gives this drawable its own state, so tinting it does not recolor other users of
        // the same resource.
        Drawable drawable = mgr.context.getResources().getDrawable(R.drawable.i_hotspot).mutate();
        androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, color);
        setImageDrawable(drawable);

        show();
    }

    public void release() {
        disposables.clear();

        // Also calls disposeAll on the shared provider from getRatingProvider, the same object
        // this view subscribes to for status.
        AppContainer.getInstance().getRatingProvider().disposeAll();

        if (lifecycleRegistered) {
            ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);

            lifecycleRegistered = false;
        }
    }
}
