package app.account;

/**
 * A dialog of the sign-in flow that the user can cancel; the cancel is reported to its
 * {@link CancelListener} (the authorization screen then closes without a result). It is the
 * dialog host's cancel listener too, so one callback serves both.
 */
public interface CancelableDialog {

    interface CancelListener extends app.ui2.DialogHost.CancelListener {
        @Override
        void onCancel();
    }
}
