package app.compose3;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

/**
 * Draws the close glyph through IconKt.Icon with the content description "Back".
 */
public final class BackIconContent implements Function2 {
    @Override
    public final Object invoke(Object obj, Object integer) {
        Composer composer = (Composer) obj;
        // When the low two bits of the flags equal 2 and composer.getSkipping() holds, nothing is drawn in
        // this pass.
        if ((((Integer) integer).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The library builds the "Filled.Close" vector once and caches it.
            BackIconKt.BackIcon(composer, 0);
        }
        return kotlin.Unit.INSTANCE;
    }
}
