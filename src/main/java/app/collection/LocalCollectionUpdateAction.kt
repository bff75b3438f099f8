package app.collection

import app.article3.NamedFlagWriter
import app.cache.file.IoUtils
import app.commands.ApiCommand
import app.di5.AppContainer
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.google.gson.JsonParser
import io.reactivex.functions.Action

/**
 * A collection made offline (it has only its offline id) is changed where it is kept, in the
 * cached collection list: the command's title and is_public go into the entry with that
 * offline_id.
 */
class LocalCollectionUpdateAction(private val command: ApiCommand, private val collection: Collection) : Action {

    override fun run() {
        val context = AppContainer.getInstance().appContext
        val all = JsonParser().parse(IoUtils.readFully(context.openFileInput(CACHE_FILE)).toString()).asJsonArray
        val name = command.params.get("title").asString
        val isPublic = command.params.get("is_public").asBoolean
        val writer = NamedFlagWriter(name, isPublic)
        for (element in all) {
            val offlineId = element.asJsonObject.get("offline_id")
            if (offlineId != null && !offlineId.isJsonNull && offlineId.asLong == collection.localId) {
                writer.accept(all, element)
            }
        }
        context.openFileOutput(CACHE_FILE, android.content.Context.MODE_PRIVATE).use {
            it.write(all.toString().toByteArray())
        }
    }

    private companion object {
        /** The file CollectionRepository keeps the collection list in. */
        const val CACHE_FILE = "collections_cache"
    }
}
