package app.callback

import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.ui.NewspaperViewModel
import io.reactivex.functions.Function

/**
 * The order screen's catalog publications (OrderFragment.bindView, kind 0): the loaded list is kept
 * on the view model, which loads it only once.
 */
class PublicationsHandler(@JvmField val kind: Int, @JvmField val target: Any?) : Function<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(list: Any): Any? {
        (target as NewspaperViewModel).publications = list as List<Publication2>
        return Unit
    }
}
