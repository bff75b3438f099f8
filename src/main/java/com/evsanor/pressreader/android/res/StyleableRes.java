package com.evsanor.pressreader.android.res;

import com.evsanor.pressreader.android.R;

/**
 * The app's styleable attribute sets (R.styleable) under the names the older views use.
 */
public final class StyleableRes {
    private StyleableRes() {}

    public static final int[] BillingInfoView = R.styleable.BillingInfoView;
    public static final int BillingInfoView_billing_update_mode = R.styleable.BillingInfoView_billing_update_mode;
}
