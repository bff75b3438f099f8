package app.ui.callbacks;

import com.evsanor.pressreader.android.R;

/**
 * Each array's element order is fixed: anything reading an entry by position gets a different
 * value if entries are reordered.
 */
public final class AttrIds {
    /**
     * These arrays are public static final, yet their elements stay writable. Callers must not
     * modify them.
     */
    public static final int[] scrollViewAttrs = {2130969550};
    public static final int[] roundedProgressAttrs = {2130968707, 2130968964, 2130969388};
    public static final int[] downloadIndicatorAttrs = {2130969218};
    public static final int[] stickyContentAttrs = {2130969496, 2130969791};
    public static final int[] maxHeightAttrs = {2130969677};
    public static final int[] detailedInfoAttrs = {2130968706, 2130968710, 2130968917, 2130969623};
    public static final int[] themeColorAttrs = {16843692, 2130968625, 2130968635, 2130968666, 2130968668, 2130968670, 2130968671,
            2130968672, 2130968682, 2130969118, 2130969140, 2130969145, 2130969147, 2130969193, 2130969688, 2130969730,
            2130969792, 2130969821};
    public static final int[] progressAttrs = {2130969157, 2130969344, 2130969425, 2130969495, 2130969783, 2130969784, 2130969785,
            2130969926};

    /** CalendarView: 0 inline. */
    public static final int[] calendarView = R.styleable.CalendarViewAttrs;
    /** OrderImageView: 0 placeholder. */
    public static final int[] ORDER_IMAGE_VIEW = R.styleable.OrderImageViewAttrs;
    /** RoundedCornerAttributes: 0 shadow colour, 1 shadow size, 2 radius (fraction or dimension), 3 top corners only. */
    public static final int[] roundedCorners = R.styleable.RoundedCornersAttrs;
    /** SearchView: 0 font, 4 focused, 5 unfocused, 6 default, 7 clear icon and 8 view backgrounds, 11 focused hint, 12 hint, 13 icon tint, 17 text colour. */
    public static final int[] searchView = R.styleable.SearchViewAttrs;
    /** search.SearchView, the older search bar: the same positions, with 1-3, 9, 10, 14 and 15 flags and 16 the active text colour. */
    public static final int[] attrSetG = R.styleable.SearchViewAttrs;
}
