package com.evsanor.pressreader.android.res;

import com.evsanor.pressreader.android.R;

/**
 * The app's colours (R.color) under the names the older views use.
 */
public final class ColorRes {
    private ColorRes() {}

    public static final int grey_dark = R.color.grey_dark;
    public static final int newspaper_item_tint = R.color.newspaper_item_tint;
    public static final int newspaper_item_view_title_bg = R.color.newspaper_item_view_title_bg;
    public static final int pressreader_main_green = R.color.pressreader_main_green;
}
