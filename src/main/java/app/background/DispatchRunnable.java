package app.background;

import auth.AuthDialog;

/**
 * Runs one of two actions picked by kind; target and payload must match that kind's types or the
 * casts throw.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PopupsDialog.JsBridge self = (PopupsDialog.JsBridge) target;
                final PopupsDialog.JsBridge.AuthCallback callback =
                        new PopupsDialog.JsBridge.AuthCallback(self);
                new AuthDialog(self.outer().getContext(), (String) payload, callback).show();
                break;
            default:
                concurrent.PriorityTask task = (concurrent.PriorityTask) target;
                // Priority and policy apply to the current thread before the payload runs.
                android.os.Process.setThreadPriority(task.priority);
                if (task.policy != null) {
                    android.os.StrictMode.setThreadPolicy(task.policy);
                }
                ((Runnable) payload).run();
                break;
        }
    }
}
