/*
 * Reports whether the held context has been granted a given permission, using ContextCompat.
 */
package app.permissions;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class PermissionChecker {
    public final Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    public final boolean isGranted(String str) {
        // Zero is PackageManager.PERMISSION_GRANTED, so any other result counts as not granted.
        return ContextCompat.checkSelfPermission(this.context, str) == 0;
    }
}
