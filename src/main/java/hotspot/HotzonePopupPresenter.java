/*
 * Decides whether the hotspot welcome is due and shows it as a welcome fragment dialog or as a
 * popup dialog. showWelcome requires an active status and a connection, then applies a per-hotspot
 * interval kept in preferences. If the host has not yet shown its deferred popup, the status is
 * only stored. showPopup picks the dialog kind and reuses one PopupsDialog per preferred service.
 * It then records the show time and id so later interval checks see them.
 */
package hotspot;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.background.PopupsDialog;
import app.device.AppConfig;
import app.di5.AppContainer;
import app.geo.StatusItem;
import app.hotspot3.HotspotManager;
import app.navigation2.Navigator2;
import app.ui2.NetworkUtils;
import app.ui2.ServiceReachabilityManager;

import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.Service;

public final class HotzonePopupPresenter {
    /**
     * activity is used to find the router fragment and the dialog's activity. hostActivity is read
     * only for its deferredPopupShown flag.
     */
    public MainActivity activity;
    public MainActivity hostActivity;

    /**
     * The current popup is reused while the preferred service is unchanged and is reset to null
     * when dismissed.
     */
    public PopupsDialog popup;

    /**
     * Status stored while the host has not yet shown its deferred popup.
     */
    public StatusItem pendingInfo;

    public io.reactivex.disposables.CompositeDisposable subscription;

    public final void showWelcome(final StatusItem statusItem) {
        // z marks the welcome as due. It stays true when the id is empty or app mode bypasses the
        // interval.
        boolean z = true;
        boolean z2 = statusItem.isActive() && NetworkUtils.isConnected();
        HotspotManager ratingProvider = AppContainer.getInstance().getRatingProvider();
        boolean bypassInterval = ratingProvider.appConfig.appMode.bypassWelcomeInterval;
        String str = statusItem.getId();
        if (!TextUtils.isEmpty(str) && !bypassInterval) {
            boolean z3 = true;
            // Last show time for this id, or 0 if never shown. With 0 the elapsed time exceeds any
            // interval.
            long j = ratingProvider.prefs.getLong("HS.WELCOME.".concat(str), 0L);
            // The remote value is multiplied by 3,600,000 ms per hour, so a value of 2 gives
            // 7,200,000 ms.
            long j2 = ((long) ratingProvider.remoteConfig.get().getInt(1, "HOTSPOT_WELCOME_POPUP_INTERVAL")) * 3600000;
            // When this flag is true, a different hotspot id shows the welcome even inside the
            // interval. The flag defaults to true.
            boolean z4 = ratingProvider.remoteConfig.get().getBoolean("HOTSPOT_WELCOME_POPUP_SHOW_ON_SWITCH", true);
            // Skip the welcome while the interval has not passed and the hotspot is unchanged
            if (System.currentTimeMillis() - j <= j2 && !TextUtils.isEmpty(ratingProvider.lastWelcomeId) && (!z4 || str.equals(ratingProvider.lastWelcomeId))) {
                // Example with a 1 hour interval: shown 30 minutes ago with lastWelcomeId set and
                // the same id, so it is skipped. With a different id and the flag true, it is
                // shown.
                z3 = false;
            }
            logging.Logger.Forest logger = logging.Logger.Forest.INSTANCE;
            logger.tag("HOTZONE");
            logger.d(str + " shouldShowWelcomeDialog " + z3 + ": " + (System.currentTimeMillis() - j > j2) + " || " + TextUtils.isEmpty(ratingProvider.lastWelcomeId) + " || (" + z4 + " && " + (!str.equals(ratingProvider.lastWelcomeId)) + ")");
            z = z3;
        }
        // The active-and-connected check and the interval decision must both hold.
        if (z2 && z) {
            // Shown immediately only after the host's deferred popup. Otherwise the status is
            // stored in pendingInfo.
            if (this.hostActivity.deferredPopupShown) {
                logging.Logger.Forest logger = logging.Logger.Forest.INSTANCE;
                logger.tag("HotzonePopupPresenter");
                logger.d("show popup");
                showPopup(statusItem, true);
            } else {
                this.pendingInfo = statusItem;
            }
        }
    }

    public final void showPendingWelcome() {
        // Re-evaluates using the hotspot manager's current status, not pendingInfo.
        showWelcome(AppContainer.getInstance().getRatingProvider().currentStatus);
    }

    /** On a connectivity change: the welcome is offered again under the current status. */
    public final void refresh() {
        showPendingWelcome();
    }

    public final void showPopup(StatusItem statusItem, boolean z) {
        Navigator2 newsFeedService = AppContainer.getInstance().getNewsFeedService();
        ServiceReachabilityManager serviceReachability = AppContainer.getInstance().getServiceReachability();
        AppConfig appConfiguration = AppContainer.getInstance().getAppConfiguration();
        // Nothing is shown or recorded unless the device is connected and notifications are
        // enabled for this status.
        if (NetworkUtils.isConnected() && statusItem.getNotificationEnabled()) {
            Service preferredService = serviceReachability.getPreferredService();
            // Expired statuses always get the welcome fragment, as do builds whose OEM params
            // enable the hotzone dialog.
            if (appConfiguration.oemBuildParams.useHotzoneDialog || statusItem.getStatus() == StatusItem.Status.EXPIRED) {
                Fragment findRouter = Navigator2.HostLookup.findRouter(this.activity);
                boolean expired = statusItem.getStatus() == StatusItem.Status.EXPIRED;
                HotspotWelcomeFragment dialog = new HotspotWelcomeFragment();
                kotlin.Pair[] arguments = new kotlin.Pair[1];
                Boolean useAsExpired = expired;
                arguments[0] = new kotlin.Pair<>("use_as_expired", useAsExpired);
                dialog.setArguments(androidx.core.os.BundleKt.bundleOf(arguments));
                // Without a router fragment or its child manager, no dialog appears, yet the show
                // time below is still recorded.
                if (findRouter != null) {
                    FragmentManager childFragmentManager = findRouter.getChildFragmentManager();
                    if (childFragmentManager != null) {
                        dialog.show(childFragmentManager, null);
                    }
                }
            } else {
                PopupsDialog popupsDialog = this.popup;
                if (popupsDialog == null) {
                    this.popup = new PopupsDialog(Navigator2.HostLookup.findActivity(this.activity), null, preferredService);
                } else if (preferredService != popupsDialog.service) {
                    popupsDialog.closeWebView();
                    this.popup = new PopupsDialog(Navigator2.HostLookup.findActivity(this.activity), null, preferredService);
                }
                PopupsDialog popupsDialog2 = this.popup;
                if (popupsDialog2 != null) {
                    // The dismiss listener nulls popup, so the next call builds a fresh dialog.
                    popupsDialog2.setOnDismissListener(new PopupDismissListener(this));
                }
                PopupsDialog popupsDialog3 = this.popup;
                if (popupsDialog3 != null) {
                    popupsDialog3.showHotZone(z);
                }
            }
            HotspotManager ratingProvider = AppContainer.getInstance().getRatingProvider();
            String str = statusItem.getId();
            // The time and id go under both the welcome and notification keys. lastWelcomeId is
            // kept in memory for the next interval check. apply() writes asynchronously.
            ratingProvider.prefs.edit().putLong("HS.WELCOME.".concat(str), System.currentTimeMillis()).putLong("HS.NOTIF.".concat(str), System.currentTimeMillis()).putString("HS.WELCOME.LAST", str).putString("HS.NOTIF.LAST", str).apply();
            ratingProvider.lastWelcomeId = str;
        }
    }
}
