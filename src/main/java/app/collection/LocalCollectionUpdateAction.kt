package app.collection

import app.commands.ApiCommand
import app.tasks.CreateCollectionTask
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.functions.Action
import seldefen.OfflineActionDbAdapter

/**
 * Renames a collection that was created offline and is not on the server yet: its queued create
 * action (whose action id is the collection's offline id) gets the command's title/is_public.
 */
class LocalCollectionUpdateAction(
    @JvmField val command: ApiCommand,
    @JvmField val collection: Collection
) : Action {

    override fun run() {
        val task = CreateCollectionTask()
        task.payload = command.params
        OfflineActionDbAdapter.updateActionData(task, collection.localId)
    }
}
