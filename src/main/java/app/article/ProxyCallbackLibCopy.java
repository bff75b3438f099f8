package app.article;

import com.facebook.appevents.AppEventsManager$start$1;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.InstrumentManager;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import components.InstanceContainer;
import components.LazyValue;
import executors.DefaultInstance;
import java.util.concurrent.ScheduledExecutorService;

// Library code merged into ProxyCallback (the component factory and the feature-manager callback) that nothing in the program calls, kept verbatim.
final class ProxyCallbackLibCopy {
    public final int kind = 0;

    public Object create(InstanceContainer container)
    {
        // Kind 3 delegates to FirebaseInstallationsRegistrar, and every other kind returns the
        // shared DefaultInstance.
        switch (kind)
        {
        case 3:
            return FirebaseInstallationsRegistrar.a(container);
        default:
            LazyValue<ScheduledExecutorService> executor = ExecutorsRegistrar.a;
            return DefaultInstance.INSTANCE;
        }
    }

    final public void onCompleted(boolean arg)
    {
        // Kind 1 goes to AppEventsManager, and every other kind to InstrumentManager.
        switch (kind)
        {
        case 1:
            AppEventsManager$start$1.k(arg);
            break;
        default:
            InstrumentManager.a(arg);
            break;
        }
    }
}
