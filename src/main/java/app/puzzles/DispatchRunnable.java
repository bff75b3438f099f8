/*
 * Runs one of two deferred actions chosen by the id: id 0 reveals a host fragment's list, and any
 * other id passes a timeout IOException to the stored target.
 */
package app.puzzles;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import app.arguments.ViewExtKt;

public final class DispatchRunnable implements Runnable {
    public final int actionId;
    public final Object target;

    public DispatchRunnable(int i, Object obj) {
        this.actionId = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.actionId;
        Object obj = this.target;
        switch (i) {
            case 0:
                // The list field can be null, for example before the view exists, so the reveal is
                // skipped rather than failing.
                RecyclerView recyclerView = ((HostFragment) obj).recyclerView;
                if (recyclerView != null) {
                    ViewExtKt.show(recyclerView);
                    return;
                }
                return;
            default:
                // The warning is logged only when c returns true for the TIMEOUT exception; a
                // false result passes silently.
                if (((id.h_2) obj).c(new IOException("TIMEOUT"))) {
                    Log.w("Rpc", "No response");
                    return;
                }
                return;
        }
    }
}
