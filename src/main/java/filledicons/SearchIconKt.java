package filledicons;

import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * The search icon's vector, built on first use and kept here.
 */
public final class SearchIconKt {
    private SearchIconKt() {}

    public static ImageVector cachedSearch;
}
