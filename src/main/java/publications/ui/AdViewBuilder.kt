package publications.ui

import android.content.Context
import android.view.View
import ads.AdUnit
import ads.view.ViewFactory
import com.evsanor.pressreader.android.R

/** The hub's banner view for the ad unit; the size callback, when given, hears the ad's size. */
fun ViewFactory.build(context: Context, unit: AdUnit, sizeCallback: ((Int, Int) -> Unit)? = null): View =
    if (sizeCallback == null) ViewFactory.createViewDefault(this, context, unit, null, 4)
    else ViewFactory.createViewDefault(this, context, unit, sizeCallback, 0)

/** Sizes the bottom banner holder of the hub's root view to the ad once the ad knows its size. */
class OnViewClick(private val root: View) : (Int, Int) -> Unit {
    override fun invoke(width: Int, height: Int) {
        root.findViewById<View>(R.id.banner_holder_bottom)?.let { holder ->
            holder.layoutParams = holder.layoutParams.apply { this.height = height }
        }
    }
}
