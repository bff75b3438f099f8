package clicks

import android.view.View
import app.analytics3.AnalyticsListener
import app.localstore.BannerAdapter

/**
 * Compiler-merged banner click listener; [kind] picks the banner. 5: the puzzles banner of the
 * publications hub records the card's "proceed" and hands the click to the hub's banners listener
 * (which opens the puzzles), as the books banner does for the books.
 */
class BannerClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            5 -> {
                val adapter = target as BannerAdapter
                adapter.analytics.onCardAction(
                    AnalyticsListener.CardType.Puzzles,
                    AnalyticsListener.CardAction.Proceed,
                    AnalyticsListener.HomeTab.Publications
                )
                adapter.publicationsView?.banners?.listener?.onBannerClick()
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
