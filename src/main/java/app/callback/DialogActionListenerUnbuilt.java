// Branches of DialogActionListener's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: default (a ConfirmationDialog target); built: 0 (ResumedCollector, the order purchase confirmation).
import app.dialogs.ConfirmationDialog;

final class DialogActionListenerUnbuilt {
    static void onClick(int kind, Object target, android.content.DialogInterface dialogInterface) {
        switch (kind) {
            default:
                ((ConfirmationDialog) target).callback.onConfirmed();
                dialogInterface.dismiss();
                return;
        }
    }
}
