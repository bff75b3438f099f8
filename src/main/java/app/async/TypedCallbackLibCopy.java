package app.async;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsManager$start$1;
import com.facebook.internal.FeatureManager;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;

/**
 * Library code that R8 merged into {@link TypedCallback} (a Firebase component factory for the CCT transport,
 * Facebook's feature-manager callback): no caller hands a TypedCallback where these are used. Kept verbatim as a
 * library copy, outside the build.
 */
public final class TypedCallbackLibCopy implements FeatureManager.Callback, ComponentFactory {
    public int type;
    @Override
    public final Object create(ComponentContainer container) {
        TransportRuntime.initialize(container.get(android.content.Context.class));
        return TransportRuntime.getInstance().newFactory(CCTDestination.LEGACY_INSTANCE);
    }

    @Override
    public final void onCompleted(boolean enabled) {
        // Only type 2 reaches FacebookSdk; every other type goes to the app events callback.
        switch (this.type) {
            case 2:
                FacebookSdk.f(enabled);
                return;
            default:
                AppEventsManager$start$1.l(enabled);
                return;
        }
    }

}
