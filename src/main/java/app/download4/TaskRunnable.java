/*
 * Runs a small deferred action chosen by kind, with its two arguments stored untyped. Only kind 0
 * is handled: it shows v2 as a short toast in the v1 context and reports, rather than throws, any
 * failure. Every other kind does nothing.
 */
package app.download4;

import android.content.ContextWrapper;
import android.widget.Toast;


import logging.Logger;

import java.util.Map;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object v1;
    public final Object v2;

    public TaskRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.v1 = obj;
        this.v2 = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                ContextWrapper context = (ContextWrapper) this.v1;
                String text = (String) this.v2;
                try {
                    Toast.makeText(context, text, 0).show();
                } catch (Throwable th) {
                    Logger.report(th);
                }
                break;
            }
        }
    }
}
