package app.commands

import com.google.gson.JsonObject

/** Renames a bookmark collection or changes its visibility; its params hold "title" and "is_public". */
class UpdateCollectionCommand : ApiCommand("UpdateCollection") {

    /** The server id of the collection to update. */
    @JvmField
    var collectionId: String? = null

    override fun toJson(): JsonObject = super.toJson().apply {
        getAsJsonObject("params").addProperty("collection_id", collectionId)
    }
}
