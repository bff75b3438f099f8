package app.lookup

import app.database.NewspaperDao
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Looks a newspaper up by [cid] in any service of [dao] (NewspaperDao.observeNewspaper): emits the
 * publication, or fails when the catalog holds none of that cid.
 */
class NewspaperLookup(private val dao: NewspaperDao, private val cid: String) : SingleOnSubscribe<Any> {
    override fun subscribe(emitter: SingleEmitter<Any>) {
        val found = dao.findNewspaper(null, cid)
        if (found != null) {
            emitter.onSuccess(found)
        } else {
            emitter.onError(NoSuchElementException("No newspaper $cid"))
        }
    }
}
