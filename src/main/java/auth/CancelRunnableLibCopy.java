/**
 * Library code that R8 merged into {@code auth.CancelRunnable} (Braze, Facebook bolts and Firebase
 * Messaging internals: kinds 1 to 4 and the messaging-task constructor), kept verbatim. Nothing in the
 * program builds these kinds.
 */
import android.view.View;
import com.braze.ui.inappmessage.views.InAppMessageImmersiveBaseView;
import com.facebook.bolts.CancellationTokenSource;
import com.google.firebase.messaging.FirebaseMessaging;
import zg.l_2;
class CancelRunnableLibCopy {
    void run(int kind, Object target) {
        switch (kind) {
            case 1:
                InAppMessageImmersiveBaseView.b((View) target);
                return;
            case 2:
                CancellationTokenSource.a((CancellationTokenSource) target);
                return;
            case 3:
                FirebaseMessaging.b((FirebaseMessaging) target);
                return;
            default:
                l_2.a_2 messagingTask = (l_2.a_2) target;
                messagingTask.getClass();
                throw null;
        }
    }

    static class CancelRunnable {
    int kind; Object target;
    /**
     * Always sets kind 4. Only messagingTask is stored.
     */
    public CancelRunnable(l_2.a_2 messagingTask, dh.i_2 source, dh.a_2 listener) {
        this.kind = 4;
        this.target = messagingTask;
    }

    }
}
