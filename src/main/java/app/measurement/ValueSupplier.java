/*
 * Supplies one of two measurement values, selected by the type fixed at construction.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.ja_2;
import com.google.android.gms.internal.measurement.x9_2;

import java.util.List;

public final class ValueSupplier implements Supplier {
    public static final ValueSupplier INSTANCE_A = new ValueSupplier(0);
    public static final ValueSupplier INSTANCE_B = new ValueSupplier(1);

    public final int type;

    public ValueSupplier(int type) {
        this.type = type;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                {
                    List flags = Flags.flags;
                    // The ja_2 result is cast to int and returned boxed as an Integer; type 1 and
                    // any other type return the x9_2 value as is.
                    return (int) ja_2.c.zza().x();
                }
            default:
                {
                    List flags = Flags.flags;
                    return x9_2.c.zza().a();
                }
        }
    }
}
