/*
 * Saves an offline task through OfflineActionDbAdapter when called, and returns the adapter's
 * result.
 */
package app.article3;

import com.evsanor.pressreader.android.core.Service;

import app.tasks.OfflineTask;
import seldefen.OfflineActionDbAdapter;

import java.util.concurrent.Callable;

public final class CollectionLoader implements Callable {
    public final Long date;
    public final Service service;
    public final OfflineTask request;

    public CollectionLoader(Long l, Service service, OfflineTask task) {
        this.date = l;
        this.service = service;
        this.request = task;
    }

    @Override
    public final Object call() {
        Long l = this.date;
        Service service = this.service;
        OfflineTask request = this.request;
        // A null date inserts a new action; any other value updates an existing one, with the date
        // unboxed as the long argument to updateAction.
        return l == null ? OfflineActionDbAdapter.insertAction(service, request) : OfflineActionDbAdapter.updateAction(service, request, l.longValue());
    }
}
