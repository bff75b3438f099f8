package actions

import app.indexing.IndexNewspaperContinuation
import appindex.AppIndexable

/**
 * The app-index entry of one publication, as its indexing block describes it: the entry is known
 * by the publication's deep link and carries its name and thumbnail.
 */
class IndexingAction(private val block: IndexNewspaperContinuation) : AppIndexable {

    val name: String?
        get() = block.name

    val image: String?
        get() = block.image

    override fun getUrl(): String = block.url
}
