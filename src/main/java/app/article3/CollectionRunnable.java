/*
 * Runs as an action once a collection has been created. It refreshes the core service manager,
 * then updates the stored offline action for the creation task using the collection's timestamp.
 */
package app.article3;

import app.di5.AppContainer;
import io.reactivex.functions.Action;
import app.tasks.CreateCollectionTask;
import seldefen.OfflineActionDbAdapter;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

public final class CollectionRunnable implements Action {
    public final CreateCollectionTask loader;
    public final Collection collection;

    public CollectionRunnable(CreateCollectionTask taskType, Collection collection) {
        this.loader = taskType;
        this.collection = collection;
    }

    @Override
    public final void run() {
        CreateCollectionTask id = this.loader;
        AppContainer.getInstance().getCoreServiceManager().refresh();
        // The collection's timestamp must be set by now; a null timestamp throws
        // NullPointerException when unboxed.
        OfflineActionDbAdapter.updateActionData(id, this.collection.timestamp.longValue());
    }
}
