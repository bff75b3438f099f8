package com.evsanor.pressreader.android.res;

import com.evsanor.pressreader.android.R;

/**
 * The app's resource ids (R.id) under the names the older views use.
 */
public final class IdRes {
    private IdRes() {}

    public static final int billing_data = R.id.billing_data;
    public static final int billing_info_process_button = R.id.billing_info_process_button;
    public static final int downloadProgress = R.id.downloadProgress;
    public static final int itemInfo = R.id.itemInfo;
    public static final int main_frame = R.id.main_frame;
    public static final int payment_credit_card_city = R.id.payment_credit_card_city;
    public static final int payment_credit_card_country = R.id.payment_credit_card_country;
    public static final int payment_credit_card_expire_month = R.id.payment_credit_card_expire_month;
    public static final int payment_credit_card_expire_year = R.id.payment_credit_card_expire_year;
    public static final int payment_credit_card_holder = R.id.payment_credit_card_holder;
    public static final int payment_credit_card_number = R.id.payment_credit_card_number;
    public static final int payment_credit_card_state = R.id.payment_credit_card_state;
    public static final int payment_credit_card_street = R.id.payment_credit_card_street;
    public static final int payment_credit_card_type = R.id.payment_credit_card_type;
    public static final int payment_credit_card_zip = R.id.payment_credit_card_zip;
    public static final int payment_credit_cvv = R.id.payment_credit_cvv;
    public static final int user_credit_card_country = R.id.user_credit_card_country;
    public static final int vote_bar = R.id.vote_bar;
    public static final int vote_bar_down = R.id.vote_bar_down;
    public static final int vote_bar_down_text = R.id.vote_bar_down_text;
    public static final int vote_bar_text_layout = R.id.vote_bar_text_layout;
    public static final int vote_bar_up = R.id.vote_bar_up;
    public static final int vote_bar_up_text = R.id.vote_bar_up_text;
    public static final int vote_down = R.id.vote_down;
    public static final int vote_up = R.id.vote_up;
}
