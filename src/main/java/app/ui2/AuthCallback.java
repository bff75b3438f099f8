/*
 * Handles the three outcomes of an authorization provider for an OrderHelper. An error shows an
 * alert unless the activity is finishing. Success and cancel both set the order state's accessInfo
 * to null and reload through loadIssues. Cancel also sets the order state's enabled flag to false.
 * Success first logs the authorization with sessionKey, but only when a current Service exists.
 */
package app.ui2;

import android.content.Context;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;

import auth.AuthProvider;

public final class AuthCallback implements AuthProvider.ProviderCancelListener {
    public final String sessionKey;
    public final OrderHelper owner;

    public AuthCallback(OrderHelper owner, String sessionKey) {
        this.owner = owner;
        this.sessionKey = sessionKey;
    }

    @Override
    public final void onError(String message) {
        OrderHelper fragment = this.owner;
        // A finishing activity gets no dialog, and the error is dropped.
        if (fragment.activity.isFinishing()) {
            return;
        }
        Context context = fragment.activity;
        String string = context.getString(R.string.error_dialog_title);
        // A null or empty provider message falls back to the generic authorization error text.
        if (TextUtils.isEmpty(message)) {
            message = fragment.activity.getString(R.string.error_user_authorization);
        }
        fragment.analytics.getClass();
        AlertNotificationsKt.createDefaultAlertDialog(context, string, message).show();
    }

    @Override
    public final void onSuccess(String token, boolean sessionValid) {
        Service current = androidx.car.app.model.AppHelpers.a();
        OrderHelper fragment = this.owner;
        if (current != null) {
            fragment.htmlLogger.logAuthorization(current, this.sessionKey);
        }
        // accessInfo is set to null before loadIssues runs, so the reload does not see the access
        // info from before authorization.
        fragment.orderState.accessInfo = null;
        fragment.loadIssues();
    }

    @Override
    public final void onCancel() {
        OrderHelper fragment = this.owner;
        OrderHelper.OrderState orderState = fragment.orderState;
        orderState.accessInfo = null;
        orderState.enabled = false;
        fragment.loadIssues();
    }
}
