/*
 * Handles the two ways out of a password-change view for its fragment. Both finishing and closing
 * call onClosing and then dismiss. Finishing also posts a true account-update result to the parent
 * router when there is one.
 */
package account.settings;

import androidx.fragment.app.FragmentKt;

import androidx.core.os.BundleKt;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.pressreader.android.core.RouterFragment;

import kotlin.Pair;

public final class PasswordChangeHandler implements ChangePasswordView.ChangePasswordListener {
    public final ChangePasswordFragment view;

    public PasswordChangeHandler(ChangePasswordFragment view) {
        this.view = view;
    }

    @Override
    public final void onDone() {
        this.view.onClosing();
        RouterFragment router = this.view.getParentRouter();
        // With no parent router, no result is posted, but the fragment is still dismissed below.
        if (router != null) {
            // Tell the parent router that the account was updated
            FragmentKt.setFragmentResult(router, "account_update_key", BundleKt.bundleOf(new Pair[]{new Pair<>("account_update_value", Boolean.TRUE)}));
        }
        this.view.dismiss();
    }

    @Override
    public final void close() {
        this.view.onClosing();
        this.view.dismiss();
    }
}
