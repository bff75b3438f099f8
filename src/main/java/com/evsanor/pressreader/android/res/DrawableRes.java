package com.evsanor.pressreader.android.res;

import com.evsanor.pressreader.android.R;

/**
 * The app's drawables (R.drawable) under the names the older views use.
 */
public final class DrawableRes {
    private DrawableRes() {}

    public static final int bg_mylibitem_selected = R.drawable.bg_mylibitem_selected;
    public static final int carousel_shadow = R.drawable.carousel_shadow;
    public static final int i_downloadbutton = R.drawable.i_downloadbutton;
    public static final int i_e_lock = R.drawable.i_e_lock;
    public static final int i_label_smart = R.drawable.i_label_smart;
    public static final int i_label_smart_gray = R.drawable.i_label_smart_gray;
    public static final int ic_favorite_white = R.drawable.ic_favorite_white;
    public static final int issue_shadow = R.drawable.issue_shadow;
    public static final int logotype_stack_transparent = R.drawable.logotype_stack_transparent;
    public static final int newsstand_base = R.drawable.newsstand_base;
    public static final int newsstand_gradient = R.drawable.newsstand_gradient;
    public static final int newsstand_shadow = R.drawable.newsstand_shadow;
    public static final int plasticbag = R.drawable.plasticbag;
    public static final int ribbon_free = R.drawable.ribbon_free;
    public static final int ribbon_free_cut = R.drawable.ribbon_free_cut;
    public static final int ribbon_new = R.drawable.ribbon_new;
    public static final int ribbon_new_cut = R.drawable.ribbon_new_cut;
    public static final int shadow2 = R.drawable.shadow2;
}
