package video

import android.view.ViewGroup
import app.articles.Campaign
import spotx.AdPresenter

/**
 * Plain stand-in for the outside YouTube video ad player: it is registered under "YouTube" and
 * shows nothing.
 */
class YouTubePlayer : AdPresenter {
    override fun attach(viewGroup: ViewGroup?, campaign: Campaign?, presenterListener: AdPresenter.PresenterListener?) {}

    override fun release() {}

    class Factory : AdPresenter.PresenterFactory {
        override fun create(): AdPresenter = YouTubePlayer()
    }
}
