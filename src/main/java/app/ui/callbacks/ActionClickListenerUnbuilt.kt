package app.ui.callbacks

import app.article.RelatedLink
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

// Branches of ActionClickListener's action switch that no code in this part of the program constructs, kept verbatim.
// The else (related link); built: 0 (ArticleImageGalleryFragment, GALLERY_PAUSE_RESTART_ACTION).
            else -> {
                // Every other action value lands here, and the payload must be a non-null
                // RelatedLink or this throws.
                val ff: ArticleDetailsView = target as ArticleDetailsView
                val link: RelatedLink? = payload as RelatedLink
                ff.linkOpener.open(ff.context, link!!.href)
            }
