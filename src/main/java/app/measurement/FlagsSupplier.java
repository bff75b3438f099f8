/*
 * Supplies configuration values from three shared instances, each tied to one source by its kind.
 * get only delegates to provide, and every branch does a registry read and then a value read.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.ac_2;
import com.google.android.gms.internal.measurement.ja_2;
import com.google.android.gms.internal.measurement.kb_2;
import com.google.android.gms.internal.measurement.lb_2;

import java.util.List;

public final class FlagsSupplier implements Supplier {
    public static final FlagsSupplier flagsSupplier = new FlagsSupplier(0);
    public static final FlagsSupplier bundleSupplier = new FlagsSupplier(1);
    public static final FlagsSupplier settingsSupplier = new FlagsSupplier(2);
    
    public final int kind;

    public FlagsSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        return provide();
    }

    public final Object provide() {
        switch (this.kind) {
            case 0: {
                // Reads the registry so its class is initialized first.
                List entries = FlagRegistry.entries;
                return ja_2.c.zza().A();
            }
            case 1: {
                List entries = FlagRegistry.entries;
                // Unlike the other branches, the inner result is cast to lb_2 before its value is
                // taken.
                return ((lb_2) kb_2.c.b.zza()).zza();
            }
            // Any kind other than 0 or 1 lands here, so settingsSupplier and any other constructed
            // value share this source.
            default: {
                List entries = FlagRegistry.entries;
                return ac_2.c.zza().A();
            }
        }
    }
}
