package com.evsanor.pressreader.android.res;

import com.evsanor.pressreader.android.R;

/**
 * The app's layouts (R.layout) under the names the older views use.
 */
public final class LayoutRes {
    private LayoutRes() {}

    public static final int billing_info_view = R.layout.billing_info_view;
    public static final int vote_control = R.layout.vote_control;
}
