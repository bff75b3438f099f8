package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import app.ui2.NetworkUtils;

/**
 * Checks that a network connection is up: the positive result when it is; otherwise the negative
 * result message (when one is given) is shown and the negative result follows.
 */
public class NetworkConnectionChecker extends BaseChecker {

    public NetworkConnectionChecker(Activity activity) {
        super(activity);
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isConnected();
    }

    @Override
    public void check() {
        if (isNetworkAvailable()) {
            ok();
            return;
        }
        if (mActivity != null && !TextUtils.isEmpty(mNegativeResultMessage)) {
            Toast.makeText(mActivity, mNegativeResultMessage, Toast.LENGTH_LONG).show();
        }
        cancel();
    }
}
