/*
 * Dialog button handler that picks its action from kind. Kind 1 cancels the dialog and then the
 * authorization handler's request. Kind 2 dismisses the dialog and has the publications fragment's
 * navigator open the premium landing screen, passing an is_long flag.
 */
package app.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.auth.AuthorizationHandler;
import app.callback.DialogActionListener;
import app.navigation2.Navigator2;


import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.RouterFragment;

import publications.ui.PublicationsFragment;

/**
 * Runs the action chosen by kind (1: cancel the sign-in request, 2: open the long publications
 * list). The target's type must match that kind.
 */
public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Kinds other than 1 and 2 fall through. The click then does nothing and does not even
        // close the dialog.
        switch (this.kind) {
            case 1: {
                AuthorizationHandler authorizationHandler = (AuthorizationHandler) this.target;
                // The dialog is cancelled rather than dismissed, so any cancel listener set on it
                // is also triggered.
                dialogInterface.cancel();
                authorizationHandler.cancelRequest();
                return;
            }
            case 2: {
                dialogInterface.dismiss();
                PublicationsFragment publicationsFragment = (PublicationsFragment) this.target;
                RouterFragment routerFragment = publicationsFragment.getRouterFragment();
                kotlin.Pair[] pairs = new kotlin.Pair[1];
                Boolean isLong = Boolean.TRUE;
                pairs[0] = new kotlin.Pair<>("is_long", isLong);
                // The bundle holds one Boolean entry, is_long = true. It goes to
                // openPremiumLanding together with the fragment's router fragment.
                Bundle bundle = androidx.core.os.BundleKt.bundleOf(pairs);
                publicationsFragment.getNavigator().openPremiumLanding(routerFragment, bundle);
                return;
            }
        }
    }
}
