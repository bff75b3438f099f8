package articleflow

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.view.ParallaxScrollView

/**
 * The article details view's listener on its parallax scroll container: the container moves the
 * article's header and feeds the scroll tracker from the scroll offsets (ParallaxScrollView reads
 * these three).
 */
class ParallaxScrollHandler(
    @JvmField val articleView: ArticleDetailsView,
    @JvmField val scrollView: ParallaxScrollView,
    /** The view's scroll tracker (the toolbar coordinator ArticleDetailsView.setupCoordinator builds). */
    @JvmField val scrollTracker: Any
) : ParallaxScrollView.ScrollListener
