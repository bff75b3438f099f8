/*
 * Returns one of three measurement flag values, chosen by the type fixed at construction; each
 * static instance stands for one type.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.bb_2;
import com.google.android.gms.internal.measurement.cb_2;
import com.google.android.gms.internal.measurement.ja_2;
import com.google.android.gms.internal.measurement.pa_2;

import java.util.List;

public final class FlagSupplier implements Supplier {
    public static final FlagSupplier INSTANCE_A = new FlagSupplier(0);
    public static final FlagSupplier INSTANCE_B = new FlagSupplier(1);
    public static final FlagSupplier INSTANCE_C = new FlagSupplier(2);

    public final int type;

    public FlagSupplier(int type) {
        this.type = type;
    }

    @Override
    public final Object get() {
        // Type 0 reads ja_2, type 1 reads through bb_2 with a cast to cb_2, and every other type,
        // INSTANCE_C's 2 included, reads pa_2.
        switch (this.type) {
            case 0:
                {
                    List flags = Flags.flags;
                    return ja_2.c.zza().zza();
                }
            case 1:
                {
                    List flags = Flags.flags;
                    return ((cb_2) bb_2.c.b.zza()).x();
                }
            default:
                {
                    List flags = Flags.flags;
                    return pa_2.c.zza().z();
                }
        }
    }
}
