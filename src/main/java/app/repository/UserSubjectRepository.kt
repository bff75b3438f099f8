/*
 * Keeps one BehaviorSubject per user id. Each subject is created on first request with
 * Resource.Idle(false), so a new subscriber gets a value at once.
 */
package app.repository

import io.reactivex.subjects.BehaviorSubject
import android.content.ContextWrapper
import app.ui2.Resource
import profile.ItemList
import java.util.HashMap

class UserSubjectRepository(val context: ContextWrapper) {
    val disposables = io.reactivex.disposables.CompositeDisposable()
    val subjectsByUser: HashMap<String, BehaviorSubject<Resource<ItemList>>> = HashMap()

    fun getUserSubject(userId: String): BehaviorSubject<Resource<ItemList>> {
        if (subjectsByUser[userId] == null) {
            subjectsByUser.put(userId, BehaviorSubject.createDefault(Resource.Idle(false)))
        }
        // The put above makes sure an entry exists, so later calls with the same id return the
        // same subject.
        return subjectsByUser[userId]!!
    }
}
