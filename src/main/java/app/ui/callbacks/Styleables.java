package app.ui.callbacks;

import com.evsanor.pressreader.android.R;

/**
 * Styleable attribute sets that views read by position.
 */
public final class Styleables {
    private Styleables() {}

    /**
     * TagsPanel: 0 horizontal spacing, 1 line count, 2 maximum tag count, 3 separators, 4 tag
     * background, 5 tag bottom padding, 6 tag top padding, 7 vertical spacing.
     */
    public static final int[] TAGS_PANEL = R.styleable.TagsPanelAttrs;
}
