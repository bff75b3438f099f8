package com.evsanor.pressreader.android.res;

import com.evsanor.pressreader.android.R;

/**
 * The app's strings (R.string) under the names the older views use.
 */
public final class StringRes {
    private StringRes() {}

    public static final int billing_information = R.string.billing_information;
    public static final int date_format_1 = R.string.date_format_1;
    public static final int error_credit_card_number_not_match = R.string.error_credit_card_number_not_match;
    public static final int ribbon_free = R.string.ribbon_free;
    public static final int ribbon_new = R.string.ribbon_new;
}
