package androidx.window.layout;

import android.text.PrecomputedText;
import android.text.TextPaint;

/**
 * Creates a PrecomputedText.Params.Builder that starts from the given TextPaint.
 */
public final class g0_2 {
    public static PrecomputedText.Params.Builder b(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }
}
