package theme;

import android.content.Context;
import android.util.TypedValue;

/**
 * Resolves a theme attribute to the resource it points at, with a fallback for themes that don't
 * set it.
 */
public final class ThemeAttrResolver {

    private ThemeAttrResolver() {
    }

    public static int resolve(Context context, int attr, int defaultResId) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        return defaultResId;
    }

    public static int resolveResource(Context context, int attr, int defaultResId) {
        return resolve(context, attr, defaultResId);
    }

    public static int resolveResourceId(Context context, int attr, int defaultResId) {
        return resolve(context, attr, defaultResId);
    }

    public static int getAttributeDrawableId(Context context, int attr, int defaultResId) {
        return resolve(context, attr, defaultResId);
    }
}
