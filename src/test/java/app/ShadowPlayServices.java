package app;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device has Google Play services, as a phone with Play does: the app's check (GoogleApiAvailability) answers
 * SUCCESS. Their map renderer is ShadowMaps; their other services (sign-in, billing, push, location...) run on their
 * served libraries, which can't reach them here and take their own error paths. A test marked WithoutPlayServices
 * runs on a device without them.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowPlayServices {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
