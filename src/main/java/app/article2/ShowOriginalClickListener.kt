package app.article2

import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowFragment

/**
 * "Show original" on the translation disclaimer; [kind] picks the target.
 * 0: a [FlowFragment]: the feed's articles in their own language again.
 */
class ShowOriginalClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = target as FlowFragment
                fragment.adapter.dataProvider.languageIso = null
                fragment.adapter.dataProvider.reload()
                fragment.refreshAdapter(ActionRunner(0, fragment, null))
            }
        }
    }
}
