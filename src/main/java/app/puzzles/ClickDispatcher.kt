package app.puzzles

import android.view.View
import androidx.appcompat.widget.ListPopupWindow
import app.events.ReaderToolbarItem
import app.fragments.MyLibraryFragment
import app.recycler.FontPopup
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

/**
 * `kind` picks the click action, and `target` must match that branch's cast. Unlisted kinds cast
 * to HotspotWelcomeFragment.
 */
class ClickDispatcher(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        val c1 = target
        when (kind) {
            0 -> {
                val host = c1 as PuzzlesListFragment
                // With no languages loaded, the click shows nothing.
                if (host.languages.isNotEmpty()) {
                    val popup = ListPopupWindow(v.context)
                    popup.anchorView = v
                    popup.isModal = true
                    popup.setContentWidth(v.resources.getDimensionPixelSize(R.dimen.puzzles_language_menu_width))
                    popup.setAdapter(PuzzlesListFragment.LanguageMenuAdapter(
                        v.context, host.languages, host.selectedLanguage
                    ))
                    // The listener receives the popup so it can dismiss it after a pick.
                    popup.setOnItemClickListener(LanguageItemClickListener(host, popup))
                    popup.show()
                }
            }
            1 -> {
                val n = c1 as app.callbacks4.CollectionBookmarkDialog
                n.showProgress()
                // Progress is shown before saving an empty set of bookmarks.
                n.saveBookmarks(java.util.HashSet<Any>())
            }
            2 -> {
                val d = c1 as auth.AuthDialog
                val b1 = d.getCallback()
                b1?.onCancel()
                d.dismiss()
            }
            3 -> {
                val q = com.evsanor.pressreader.android.newspaperview.PageViewToolbar.DEFAULT_VALUE
                val view = c1 as com.evsanor.pressreader.android.newspaperview.PageViewToolbar
                com.evsanor.pressreader.android.newspaperview.PageViewToolbar.postAction(ReaderToolbarItem.ReaderToolbarType.Share, view.findViewById<View>(R.id.tools_share))
            }
            4 -> FontPopup.applyReadingMode(c1 as FontPopup, v)
            5 -> (c1 as MyLibraryFragment).setFilterPanelVisible(false)
            6 -> {
                val x = c1 as app.articlepreview.GiftViewHolder
                // Progress is dismissed on every click before the gift state is checked.
                x.dismissProgress()
                val z = x.gift
                if (!z.claimed) {
                    // Device accounts cancel instead of allocating. Otherwise the allocation
                    // delivers on the main thread, and its observer is added to the holder's
                    // subscriptions.
                    if (x.service.isDeviceAccount()) {
                        x.itemListener.onCancel()
                    } else {
                        x.showProgress()
                        val z1 = x.gift
                        val c2 = app.data.GiftAllocation.allocateGift(z1.campaignId, z1.newspaper.title)
                        val observeOnSchedulers = c2.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        val continuation = app.articlepreview.LoadGiftRunnable(x)
                        val l = app.callbacks4.CallbackDispatcher(15, x)
                        val consumerObserver = io.reactivex.internal.observers.CallbackCompletableObserver(l, continuation)
                        observeOnSchedulers.subscribe(consumerObserver)
                        x.subscriptions.add(consumerObserver)
                    }
                } else {
                    // For a claimed gift, nothing happens when there is no listener or no
                    // newspaper.
                    val listener = x.itemListener
                    if (listener != null) {
                        val p = z.newspaper
                        if (p != null) {
                            listener.onNewspaperChanged(p)
                        }
                    }
                }
            }
            7 -> ArticleDetailsView.handleActionClick(c1 as ArticleDetailsView)
            8 -> {
                val a1 = (c1 as com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView).listener as com.evsanor.pressreader.android.reading.nativeflow.AddCommentController
                val view = a1.view
                val scroller = view.scroller
                val l = view.article
                scroller.scrollTo(l)
            }
            else -> (c1 as hotspot.HotspotWelcomeFragment).dismiss()
        }
    }
}
