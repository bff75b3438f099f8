package androidx.window.layout;

import android.view.View;

/**
 * Sets a view's outline ambient shadow to the given ARGB color.
 */
public final class c_2 {
    public static void b(int color, View view) {
        view.setOutlineAmbientShadowColor(color);
    }
}
