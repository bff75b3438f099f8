// Branch of PromoDialogClickListener's kind switch that no code in this part of the program constructs, kept verbatim
// (in a package-less shell so that javac still parses the tree): 0 (the auto-delivery retry); built: 1 (the trial
// confirmation, TrialEligibilityConsumer) and 2 (OrderHelper's account status dialog).

import android.content.DialogInterface;

import app.ui2.ConnectionErrorDialog;
import subscription.AutoDeliverySubscription;

final class PromoDialogClickListenerUnbuilt {
    public final int kind = 0;
    public final Object owner = null;
    public final Object data = null;

    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            // Starts a retry through ConnectionErrorDialog for the given subscription without
            // dismissing this dialog.
            case 0:
                AutoDeliveryFragment fragment = (AutoDeliveryFragment) this.owner;
                ConnectionErrorDialog connectionErrorDialog = new ConnectionErrorDialog(fragment.getActivity());
                connectionErrorDialog.completionListener = new AutoDeliveryCompletionListener(fragment, (AutoDeliverySubscription) this.data);
                connectionErrorDialog.retry();
                return;
        }
    }
}
