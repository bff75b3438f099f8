/*
 * Builds four text styles when the class loads, from the shared colour set in ColorSchemeHolder.
 * Each style combines a colour pair, a size from a0.v_2.u, a b_2 weight value, an optional c_2 and
 * a trailing int. Reading ColorSchemeHolder.colorScheme ensures that class is initialised first.
 */
package app.widget.topstories;

import w5.b_2;
import w5.c_2;
import w5.e_2;

public final class TopStoriesStyles {
    public static final e_2 detailStyle;
    public static final e_2 labelStyle;
    public static final e_2 subtitleStyle;
    public static final e_2 titleStyle;

    static {
        long titleSize = a0.v_2.u(22);
        q5.a_2 colorScheme = ColorSchemeHolder.colorScheme;
        x5.a_2 titleColor = colorScheme.b;
        // Sizes in order: title 22, subtitle 16, label 15 and detail 15.
        titleStyle = new e_2(titleColor, new k3.o_2(titleSize), new b_2(400), null, 120);

        long subtitleSize = a0.v_2.u(16);
        x5.a_2 subtitleColor = colorScheme.r;
        subtitleStyle = new e_2(subtitleColor, new k3.o_2(subtitleSize), new b_2(500), null, 120);

        long labelSize = a0.v_2.u(15);
        x5.a_2 bodyColor = colorScheme.a;
        // labelStyle and detailStyle share one colour and size 15. They differ only in b_2 (400
        // against 500) and in passing c_2(0) with 104 rather than null with 120.
        labelStyle = new e_2(bodyColor, new k3.o_2(labelSize), new b_2(400), new c_2(0), 104);

        long detailSize = a0.v_2.u(15);

        detailStyle = new e_2(bodyColor, new k3.o_2(detailSize), new b_2(500), null, 120);
    }
}
