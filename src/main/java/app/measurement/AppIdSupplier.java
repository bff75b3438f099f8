/*
 * Supplies values read from measurement flag holders, and resolves the google_app_id string
 * resource. get() picks one of two holder reads from the type fixed at construction. The two
 * static helpers use none of that state: translate maps a key through two parallel arrays, and
 * getGoogleAppId looks the resource up in a named package.
 */
package app.measurement;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.ja_2;
import com.google.android.gms.internal.measurement.x9_2;

import common.Preconditions;

import java.util.List;

public final class AppIdSupplier implements Supplier {
    public static final AppIdSupplier INSTANCE_A = new AppIdSupplier(0);
    public static final AppIdSupplier INSTANCE_B = new AppIdSupplier(1);

    public final int type;

    public AppIdSupplier(int type) {
        this.type = type;
    }

    @Override
    public Object get() {
        // Type 0 reads from ja_2; any other type, INSTANCE_B's 1 included, falls to the x9_2 read.
        switch (this.type) {
            case 0:
                {
                    List flags = Flags.flags;
                    return ja_2.c.zza().o();
                }
            default:
                {
                    List flags = Flags.flags;
                    return x9_2.c.zza().A();
                }
        }
    }

    // Returns the entry of values at the first position where keys matches key.
    public static String translate(String key, String[] keys, String[] values) {
        // Bounding by the shorter array means keys past the end of values never match: with keys
        // {a,b,c} and values {x,y}, translating c returns null.
        int count = Math.min(keys.length, values.length);

        for (int index = 0; index < count; ++index) {
            String candidate = keys[index];
            // A null key matches a null entry, so null can itself be translated.
            if ((key == null && candidate == null || key != null && key.equals(candidate))) {
                return values[index];
            }
        }

        return null;
    }

    public static String getGoogleAppId(Context context, String resource) {
        Preconditions.checkNotNull(context);
        Resources resources = context.getResources();
        // A null or empty resource name falls back to the package from
        // PackageUtils.getPackageName.
        if (TextUtils.isEmpty(resource)) {
            resource = PackageUtils.getPackageName(context);
        }

        int resourceIdentifier = resources.getIdentifier("google_app_id", "string", resource);
        // getIdentifier returns 0 when no such string exists, so both that case and a
        // NotFoundException give null.
        if (resourceIdentifier != 0) {
            try {
                return resources.getString(resourceIdentifier);
            } catch (Resources.NotFoundException notFound) {
                return null;
            }
        }

        return null;
    }
}
