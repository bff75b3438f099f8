package androidx.car.app.model;

import com.evsanor.pressreader.android.core.Service;

import app.di5.AppContainer;

/**
 * Small helpers that the app's code shares: the service in use, and string building.
 */
public final class AppHelpers {

    private AppHelpers() {
    }

    /** The service that requests go to now (the active one), or null when there is none. */
    public static Service a() {
        AppContainer container = AppContainer.getInstance();
        return container == null ? null : container.getCoreServiceManager().getActiveService();
    }

    /** Appends the parts to the builder and returns its text. */
    public static String e(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** The parts joined with nothing between them. */
    public static String c(Object... parts) {
        return e(new StringBuilder(), parts);
    }
}
