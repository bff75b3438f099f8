package clicks

import android.view.View

/** A view click listener whose subclasses handle the click in [onClicked]. */
abstract class ClickListener : View.OnClickListener {
    abstract fun onClicked(view: View)

    override fun onClick(v: View) {
        onClicked(v)
    }
}
