/*
 * Waits for the next pre-draw pass of an interest cell, when its width is known, and then starts
 * loading the interest image at that width. The listener removes itself on its first call, so it
 * runs only once. It goes on only if the cell still carries the expected tag, and it retags the
 * cell with the hash of the interest id. It then adds the Rx subscription to the loader's request
 * list, and the result reaches InterestCellCallback on the main thread.
 */
package app.publications.ui

import android.view.ViewTreeObserver
import app.ui2.ImageUrlBuilder
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import app.interests.InterestImageLoader
import com.evsanor.pressreader.android.publications.view.CoverLoader
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class InterestCellPreDrawListener(private val cell: SearchResultsInterestCell,
                                  private val tag: Int,
                                  private val loader: CoverLoader,
                                  private val item: Interest) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        cell.viewTreeObserver.removeOnPreDrawListener(this)
        if (cell.tag == tag) {
            val itemHash = item.id.hashCode()
            cell.tag = itemHash
            // Without an image URL no request is made, but the cell keeps its new tag.
            if (item.imageUrl != null) {
                val width = cell.width
                // Builds the image for the cell width and delivers it on the main thread
                val sub = Single.just(ImageUrlBuilder())
                        .map(InterestImageLoader(item, width))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(InterestCellCallback(cell, itemHash, loader, width))
                loader.requests.add(sub)
            }
        }
        // Returning true lets the current draw go ahead.
        return true
    }
}
