/*
 * Kotlin callback whose work depends on mode: mode 0 takes a ServicePair and asks the bundle
 * manager to update the service only if the pair's first value is valid, while any other mode
 * takes an ItemList and always syncs bundles; both return Unit.
 */
package app.bundles;

import app.events.ItemList;
import app.events.ServicePair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager;

public final class BundleCallback implements Function1 {
    
    public final  BundleSyncManager bundlesManager;
    public final int mode;

    public BundleCallback(BundleSyncManager bundlesManager, int mode) {
        this.mode = mode;
        this.bundlesManager = bundlesManager;
    }

    @Override
    public final Object invoke(final Object obj) {
        switch (mode) {
            case 0:
                // Passing another type for mode 0 throws ClassCastException.
                ServicePair servicePair = (ServicePair) obj;
                if (servicePair.first.valid) {
                    bundlesManager.updateService();
                }
                return  Unit.INSTANCE;
            default:
                ItemList itemList = (ItemList) obj;
                bundlesManager.syncBundles();
                return  Unit.INSTANCE;
        }
    }
}
