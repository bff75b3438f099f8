/*
 * Runnable base whose run() behaves in one of two ways, chosen by the constructor used. Built with
 * a CatalogUiState (type 0), it holds that state's lock, returns early if the thread was
 * interrupted, and otherwise calls execute(); a RuntimeException goes to the host's handler as
 * message 2 rather than up the stack. Built with no argument (type 1), it calls getResults() and
 * stores either the list or any Throwable in a fresh SettableResult.
 */
package app.client;

import android.os.Handler;

import concurrent.SettableResult;

import java.util.List;

public abstract class ApiTask implements Runnable {
    public final int type;
    public final Object target;

    public abstract void execute();

    public abstract List getResults();

    public ApiTask(CatalogUiState svg2Client) {
        type = 0;
        target = svg2Client;
    }

    public ApiTask() {
        type = 1;
        target = new SettableResult<>();
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                CatalogUiState svg2Client = (CatalogUiState) target;
                svg2Client.lock.lock();

                try {
                    // Thread.interrupted() also clears the flag, so an interrupted task is skipped
                    // without leaving the thread marked as interrupted.
                    boolean isInterrupted = Thread.interrupted();
                    if (isInterrupted)
                        return;
                    execute();
                } catch (RuntimeException e) {
                    Handler handler = svg2Client.host.handler;
                    handler.sendMessage(handler.obtainMessage(2, e));
                } finally {
                    svg2Client.lock.unlock();
                }

                break;
            }
            default: {
                SettableResult svg2Task = (SettableResult) target;
                try {
                    List results = getResults();
                    svg2Task.set(results);
                } catch (Throwable th) {
                    svg2Task.setException(th);
                }

                break;
            }
        }
    }
}
