package auth;

import android.view.View;

import com.braze.ui.inappmessage.views.InAppMessageImmersiveBaseView;
import com.facebook.bolts.CancellationTokenSource;
import com.google.firebase.messaging.FirebaseMessaging;

import zg.l_2;

/**
 * kind selects the action, and target must have the type that kind expects.
 */
public final class CancelRunnable implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((AuthDialog) target).cancel();
                return;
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

    /**
     * Always sets kind 4. Only messagingTask is stored.
     */
    public CancelRunnable(l_2.a_2 messagingTask, dh.i_2 source, dh.a_2 listener) {
        this.kind = 4;
        this.target = messagingTask;
    }

    public CancelRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
