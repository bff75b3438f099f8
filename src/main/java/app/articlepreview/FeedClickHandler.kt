/*
 * Handles two clicks chosen by kind. Kind 0 forwards a tapped interest Tag to the carousel
 * holder's listener as a HomeFeedSection. Any other kind opens a translation popup for an
 * ArticleTextViewFragment, bound to the fragment's current language and the chosen target
 * language.
 */
package app.articlepreview

import app.analytics3.AnalyticsListener
import android.view.Gravity
import android.view.View
import app.article.Tag
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.bookmarks.ArticleTextViewFragment
import theme.ThemedContext
import app.translation.TranslatedPopup
import app.translation.TranslationScope
import app.onlineview.TranslationLoader
import app.util.dpToPx

class FeedClickHandler(val kind: Int, val first: Any?, val second: Any?) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            // The listener is read at click time. After InterestsCarouselHolder's no-argument
            // bind() clears it, the tap does nothing.
            0 -> {
                (first as InterestsCarouselHolder).listener
                    ?.onSectionSelected(HomeFeedSection(second as Tag))
            }

            else -> {
                val fragment = first as ArticleTextViewFragment
                val popup = TranslatedPopup(ThemedContext(fragment.context, R.style.Theme_Pressreader))
                // currentLanguage() must return non-null here or the !! throws before the popup is
                // shown.
                popup.bind(
                    fragment.viewModel.currentLanguage()!!,
                    second as TranslationLoader.Language,
                    TranslationScope.TEXT_VIEW,
                    AnalyticsListener.FlowType.DOWNLOADED_ISSUE,
                    true,
                    ArticleTextViewFragment.ToolbarActionsListener(fragment)
                )
                val badge: View = fragment.translationBadgeView
                badge.getLocationOnScreen(IntArray(2))
                // The translation badge is passed as the anchor view. The popup is placed
                // bottom-centred with a vertical offset of 144 dp, converted to pixels.
                popup.showAtLocation(
                    badge,
                    Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                    0,
                    144.dpToPx
                )
            }
        }
    }
}
