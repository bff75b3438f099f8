package app.account;

/**
 * A dialog of the sign-in flow that the user can cancel; the cancel is reported to its
 * {@link CancelListener} (the authorization screen then closes without a result).
 */
public interface CancelableDialog {

    interface CancelListener {
        void onCancel();
    }
}
