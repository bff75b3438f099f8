/*
 * Callback that seeds the owner's servicesSubject with an AppConfig built from the first map it
 * receives, marking the owner enabled; the error argument is not read.
 */
package app.device;

import app.config2.AppConfig;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import io.reactivex.processors.BehaviorProcessor;

import java.util.Map;

public final class ConfigUpdateCallback implements Function2 {

    public final ServiceConfigManager owner;

    public ConfigUpdateCallback(ServiceConfigManager owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object dataArg, Object errorArg) {
        Map data = (Map) dataArg;
        Throwable error = (Throwable) errorArg;
        // Unlike ConfigFetchCallback, an empty but non-null map still enables the owner and can
        // seed the subject.
        if (data != null) {
            owner.enabled = true;
            BehaviorProcessor<AppConfig> servicesSubject = owner.servicesSubject;
            // getValue() is the processor's latest item, so this only fills an empty subject and
            // never replaces a value already there.
            if (servicesSubject.getValue() == null) {
                servicesSubject.offer(new AppConfig(data));
            }
        }

        return Unit.INSTANCE;
    }
}
