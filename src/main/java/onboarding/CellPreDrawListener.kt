/*
 * Waits for the first pre-draw pass so the cell has a real width. It then builds the image URL
 * from the first emitted config and that width, and passes the URL to ImageLoadCallback on the
 * main thread. The subscription is added to the binder's disposables so it can be cleared with
 * them.
 */
package onboarding

import android.view.ViewTreeObserver
import com.evsanor.pressreader.android.onboarding.view.InterestCell
import app.issue2.ImageUrlBuilder
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import services.ServiceLocator

// Starts the image load once the cell is about to draw, so its width is known.
class CellPreDrawListener(
    val cell: InterestCell,
    val tag: Int,
    val binder: InterestBinder,
    val interest: Interest
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // The listener is removed before anything else so it fires only once per bind, even when
        // it returns early.
        cell.viewTreeObserver.removeOnPreDrawListener(this)
        // A different tag means the cell was rebound to another interest before drawing, so
        // nothing loads. Returning true still lets the frame draw.
        if (cell.tag != tag) return true
        val tag = interest.id.hashCode()
        cell.tag = tag
        if (interest.imageUrl != null) {
            val width = cell.width
            val service = app.articles.AppConfig.getInstances().firstOrError()
            val disposable = service
                .map(
                    ImageUrlBuilder(interest, width)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ImageLoadCallback(cell, tag, binder, width)
                )
            binder.disposables.add(disposable)
        }
        return true
    }
}
