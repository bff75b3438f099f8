/*
 * Supplies remote configuration values through two shared instances whose kind picks the source: 0
 * for listSupplier and 1 for defaultSupplier. Unlike FlagsSupplier, only provide is implemented
 * here.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.bb_2;
import com.google.android.gms.internal.measurement.cb_2;
import com.google.android.gms.internal.measurement.pa_2;

import java.util.List;

public final class RemoteConfigSupplier implements Supplier {
    public static final RemoteConfigSupplier listSupplier = new RemoteConfigSupplier(0);
    public static final RemoteConfigSupplier defaultSupplier = new RemoteConfigSupplier(1);

    public final int kind;

    public RemoteConfigSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object provide() {
        switch (this.kind) {
            case 0: {
                // Reads the registry so its class is initialized first.
                List entries = FlagRegistry.entries;
                // The intermediate result is cast to cb_2 before y() is called.
                return ((cb_2) bb_2.c.b.zza()).y();
            }
            // Every kind except 0 ends up in this branch, including the 1 used by defaultSupplier.
            default: {
                List entries = FlagRegistry.entries;
                return pa_2.c.zza().A();
            }
        }
    }
}
