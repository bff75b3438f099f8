/**
 * The end of ConnectionErrorDialog.showErrorDialog, kept verbatim: bannerHelper (DialogHost) is assigned
 * nowhere and nothing builds a ConnectionErrorDialog, so this never ran; ActionRouter.openReader is in
 * app/dispatch/ActionRouterUnbuilt.kt.
 */
import app.dispatch.ActionRouter;
class ConnectionErrorDialogUnbuilt {
    ActionRouter bannerHelper;
    void showErrorDialog() {
        // Runs right after the dialog is shown, without waiting for the user's choice.
        ActionRouter helper = bannerHelper;
        if (helper != null) {
            helper.openReader();
        }
    }
}
