/*
 * Handles two kinds of emission for MainActivity, chosen by variant. Variant 0 takes a ServicePair
 * and only refreshes the navigation bar. Any other variant takes a Service and may show a
 * migration sign-in dialog. Both paths return Unit. A value of the wrong type for the variant
 * throws ClassCastException.
 */
package app.ui.callbacks;

import androidx.appcompat.app.AlertDialog;

import app.account.DialogClickListener;
import app.auth.MultiActionClickListener;
import app.di5.AppContainer;
import app.events.ServicePair;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SignInPromptAction implements Function1 {
    public final int variant;
    public final MainActivity activity;

    public SignInPromptAction(MainActivity activity, int i) {
        variant = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        MainActivity activity = this.activity;
        switch (variant) {
            case 0:
                ServicePair servicePair = (ServicePair) obj;
                int i = MainActivity.classInit;
                activity.updateNavigationBar();
                return Unit.INSTANCE;
            default:
                Service service = (Service) obj;
                int i2 = MainActivity.classInit;
                // Offer the migration sign-in only once, for non-device accounts
                if (!service.isDeviceAccount() && activity.alertDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The message is formatted with the app name from the app configuration.
                    builder.setMessage(activity.getString(R.string.migration_sign_in, AppContainer.getInstance().getAppConfiguration().appName));
                    // The dismiss listener clears activity.alertDialog, so the null check above
                    // allows the prompt again after this dialog closes.
                    builder.setOnDismissListener(new SignInDismissListener(activity));
                    builder.setPositiveButton(R.string.sing_in, new DialogClickListener(1, activity));
                    builder.setNegativeButton(R.string.btn_cancel, new MultiActionClickListener(1, activity));
                    // The shown dialog is stored on the activity. While it is open, further
                    // Service emissions skip the prompt.
                    activity.alertDialog = builder.show();
                }
                return Unit.INSTANCE;
        }
    }
}
