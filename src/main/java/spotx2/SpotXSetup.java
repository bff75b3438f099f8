/*
 * Gathers what the ad setup needs from the given Activity in one constructor: package details in
 * an AppInfo, a private SharedPreferences file, a LocationProvider, and an AdvertisingInfo filled
 * in by a background task. AppInfo, LocationProvider and AdvertisingInfo each receive this
 * instance. The advertising-id task is chosen by which source is available and run as a FutureTask
 * on a thread pool. The task is stored in AdvertisingInfo.pending so later code can wait for its
 * result.
 */
package spotx2;

import app.adinfo.AdvertisingInfo;
import app.adinfo.AppInfo;
import app.adinfo.GmsAdIdTask;
import app.adinfo.LimitAdTrackingTask;
import app.adinfo.SessionIdTask;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.common.GoogleApiAvailability;

import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import location.LocationProvider;

import logging.Logger;

public final class SpotXSetup {
    public final String[] mediaTypes = new String[]{"mp4", "vpaid_js"};
    public final Activity activity;
    public final AppInfo packageInfoHolder;
    public final SharedPreferences preferences;
    public final LocationProvider cacheHolder;
    public final AdvertisingInfo taskHolder;

    public SpotXSetup(Activity activity) {
        this.activity = activity;
        AppInfo appInfo = new AppInfo();
        // The AppInfo refers back to this instance before any of its fields are set.
        appInfo.environment = this;
        // An empty package name is the fallback: if the package lookup throws, the exception is
        // printed and any AppInfo field not yet reached is left as it was.
        appInfo.packageName = "";
        try {
            PackageManager packageManager = activity.getPackageManager();
            String packageName = activity.getPackageName();
            appInfo.packageName = packageName;
            // Flags 0 request the plain ApplicationInfo and PackageInfo with no extra sections.
            appInfo.applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            appInfo.packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.packageInfoHolder = appInfo;
        // Mode 0 is MODE_PRIVATE, so the preferences file belongs to this app alone.
        this.preferences = this.activity.getSharedPreferences("SPOTX_SETTINGS", 0);
        this.cacheHolder = new LocationProvider(this);
        AdvertisingInfo advertisingInfo = new AdvertisingInfo();
        advertisingInfo.advertisingId = null;
        advertisingInfo.idType = null;
        advertisingInfo.limitAdTracking = false;
        // pending stays null until the chosen task is stored below.
        advertisingInfo.pending = null;
        advertisingInfo.environment = this;
        // Google Play services first, then the Amazon source, else the fallback task.
        FutureTask task = null;
        try {
            // A result of 0 is ConnectionResult.SUCCESS, meaning a usable Google Play services
            // install.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.activity, com.google.android.gms.common.GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0) {
                task = new FutureTask<>(new GmsAdIdTask(advertisingInfo));
            }
        } catch (NoClassDefFoundError e) {
            Logger.log(4, "d", "Google Api Availability Not Found!");
        }
        if (task == null) {
            // Otherwise the manufacturer name, compared without case, picks between the two
            // remaining tasks.
            if ("Amazon".equalsIgnoreCase(Build.MANUFACTURER)) {
                task = new FutureTask<>(new LimitAdTrackingTask(advertisingInfo));
            } else {
                task = new FutureTask<>(new SessionIdTask(advertisingInfo));
            }
        }
        // The future is stored before submission, so it is in place by the time the task can run.
        advertisingInfo.pending = task;
        // Each construction creates a new cached thread pool to run the task off the calling
        // thread.
        Executors.newCachedThreadPool().submit(task);
        this.taskHolder = advertisingInfo;
    }
}
