/*
 * A one-argument callback whose behaviour is picked by ref: 0 shows a book license message for the
 * passed details, and any other value turns the captured resource into an error and reports it.
 */
package app.reader2

import androidx.fragment.app.FragmentActivity
import com.evsanor.pressreader.android.core.RouterFragment
import app.ui2.Resource
import app.ui.compose.ActivityLauncher

class DispatchFunction(
 val t1: Any?,
 val t2: Any?,
 val t3: Any?,
 val ref: Int) :  Function1<Any,Any?> {
 override fun invoke(p1: Any): Any? {
          return when (ref) {
             0 -> {
                // Case 0 expects t2 to be the activity and t3 the router fragment; t1 is not read,
                // and any other type fails with ClassCastException.
                val details = p1 as BookLicenseController.OpenBookDetails
                val activity = t2 as FragmentActivity
                val launcher = ActivityLauncher(1, details, activity)
                BookLicenseController.showLicenseMessage(activity,
                    t3 as RouterFragment,
                    details, launcher)
                Unit
             }
            else -> {
                val resource = t1 as Resource<*>?
                val err = if (resource != null) Resource.errorFrom(resource, "", true) else null
                // Nothing is reported when t1 is null or errorFrom gives null.
                if (err != null) {
                    // The subject's b gets the error only when the resource holds no data; the t3
                    // callback receives it in both cases.
                    if (resource?.data == null) {
                     (t2 as io.reactivex.subjects.BehaviorSubject<Any>).b(err)
                    }
                    (t3 as Function1<Any?, Any?>).invoke(err)
                }
                Unit
            }
        }
     }
}
