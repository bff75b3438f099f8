/*
 * Static helpers for category screens: one builds a single-line BoringLayout with fixed spacing,
 * and the other reads the category entity from a Bundle with a typed lookup.
 */
package app.category;

import android.os.Bundle;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity;

public final class CategoryUtils {
    public static BoringLayout createBoringLayout(CharSequence charSequence, TextPaint textPaint, int outerWidth, Layout.Alignment alignment, BoringLayout.Metrics metrics, boolean includePad, TextUtils.TruncateAt truncateAt, int ellipsizedWidth) {
        // Spacing multiplier 1 and added spacing 0 keep the line height as measured in metrics.
        // The final true turns on fallback line spacing.
        return new BoringLayout(charSequence, textPaint, outerWidth, alignment, 1.0f, 0.0f, metrics, includePad, truncateAt, ellipsizedWidth, true);
    }

    public static Object getCategoryType(Bundle bundle) {
        // The class-typed getParcelable exists only from API 33, so callers check the SDK level
        // first, as the category argument reader does.
        return bundle.getParcelable("category_type", PublicationCategoryEntity.class);
    }
}
