package app.ui2;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Replacement for {@link ProgressDialog} that logs and suppresses exceptions
 * on dismissal.
 */
public final class SafeProgressDialogCompat extends ProgressDialog {

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            logging.Logger.e(e);
        }
    }

    public SafeProgressDialogCompat(Context context) {
        super(context);
    }
}
