package app.interests

import app.ui2.ImageUrlBuilder
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import io.reactivex.functions.Function

/**
 * The url of an interest's image sized for a search result cell: the interest's image url with the
 * cell width as its width parameter (empty when the interest has no image).
 */
class InterestImageLoader(
    private val item: Interest,
    private val width: Int,
) : Function<ImageUrlBuilder, String> {
    override fun apply(builder: ImageUrlBuilder): String =
        builder.buildUrl(item.imageUrl, ImageUrlBuilder.Parameters(width = width))
}
