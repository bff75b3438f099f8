/*
 * Turns a Braze captioned image card into a hub banner item, mapping its url to the action URL and
 * its domain to the action title.
 */
package hub.braze

import mapper.Mapper
import com.braze.models.cards.CaptionedImageCard
import com.evsanor.pressreader.android.publications.model.HubItem

class BrazeBannerMapper(value: Int) : Mapper<Any?, Any?>(value) {

    override fun H(source: Any?): Any? {
        // The unchecked cast throws for null or any other card type.
        val card = source as CaptionedImageCard
        return HubItem.BrazeBanner(
            id = card.id,
            title = card.title,
            description = card.description,
            actionUrl = card.url,
            actionTitle = card.domain,
            imageUrl = card.imageUrl,
        )
    }
}
