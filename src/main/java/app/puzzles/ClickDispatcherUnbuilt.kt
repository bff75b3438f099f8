package app.puzzles

import androidx.appcompat.widget.ListPopupWindow
import app.events.ReaderToolbarItem
import app.fragments.MyLibraryFragment
import app.recycler.FontPopup
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

// Branches of ClickDispatcher's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0 (puzzles language menu: PuzzlesListFragment opens its own), 1, 3, 4, 5, 7, 8 and the else (HotspotWelcomeFragment), with the class comment that told of that else; built: 2 (app/callbacks6/BookPurchasePopup.kt:63) and 6 (app/articlepreview/GiftViewHolder.java:107)
/**
 * `kind` picks the click action, and `target` must match that branch's cast. Unlisted kinds cast
 * to HotspotWelcomeFragment.
 */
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
            3 -> {
                val q = com.evsanor.pressreader.android.newspaperview.PageViewToolbar.DEFAULT_VALUE
                val view = c1 as com.evsanor.pressreader.android.newspaperview.PageViewToolbar
                com.evsanor.pressreader.android.newspaperview.PageViewToolbar.postAction(ReaderToolbarItem.ReaderToolbarType.Share, view.findViewById<View>(R.id.tools_share))
            }
            4 -> FontPopup.applyReadingMode(c1 as FontPopup, v)
            5 -> (c1 as MyLibraryFragment).setFilterPanelVisible(false)
            7 -> ArticleDetailsView.handleClick(c1 as ArticleDetailsView)
            8 -> {
                val a1 = (c1 as com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView).listener as com.evsanor.pressreader.android.reading.nativeflow.AddCommentController
                val view = a1.view
                val scroller = view.scroller
                val l = view.article
                scroller.scrollTo(l)
            }
            else -> (c1 as hotspot.HotspotWelcomeFragment).dismiss()

// kind 2 (an auth dialog's cancel): its one builder, BookPurchasePopup's close button, now builds ActionClickListener(2, popup), whose body dismisses that popup
            2 -> {
                val d = c1 as auth.AuthDialog
                val b1 = d.getCallback()
                b1?.onCancel()
                d.dismiss()
            }
