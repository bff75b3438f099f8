/*
 * Describes the host app: its package name, package metadata and a per-install random id kept in
 * the environment's shared preferences. toString builds a multi-line summary and looks up the app
 * label through the package manager of the environment's activity.
 */
package app.adinfo;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.UUID;

import androidx.car.app.model.AppHelpers;
import spotx2.SpotXSetup;

public final class AppInfo {

    public String packageName;

    public ApplicationInfo applicationInfo;

    public PackageInfo packageInfo;

    public SpotXSetup environment;

    /**
     * Returns the saved id, or on the first call creates and stores a random UUID; later calls
     * read it back from the app_info.uid key.
     */
    public final String loadOrCreateUid() {
        SpotXSetup bundle = this.environment;
        String string = bundle.preferences.getString("app_info.uid", null);
        if (string == null) {
            string = UUID.randomUUID().toString();
            SharedPreferences.Editor edit = bundle.preferences.edit();
            edit.putString("app_info.uid", string);
            edit.apply();
        }
        return string;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AppInfo: \n");
        sb.append("          appPkg: " + this.packageName + "\n");
        sb.append("         appName: " + this.environment.activity.getPackageManager().getApplicationLabel(this.applicationInfo).toString() + "\n");
        sb.append("  appVersionName: ");
        return AppHelpers.e(sb, this.packageInfo.versionName, "\n");
    }
}
