package androidx.fragment.app

import app.articles.AppConfig
import app.articlepreview.GiftViewHolder
import app.bitmap.transform.TopCropTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Compiler-merged dispatch class: kind selects the work, c (the target) has the type it needs.
 * 2, 10 and 13 hand each value to a one-argument lambda; 7, 8, 9 and 25 map each value through
 * one; 14 refreshes a NewspaperViewHolder's favourite state; 28 is the order check of OrderHelper.startOrder; 15 loads a GiftViewHolder's cover once the app config arrives; 3 only carries its
 * BaseRenderView, which the tile loader invalidates through c.
 */
class ConsumerMapper(@JvmField val kind: Int, @JvmField val c: Any) : io.reactivex.functions.Consumer<Any?>,
    io.reactivex.functions.Function<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        when (kind) {
            2, 10, 13 -> (c as (Any?) -> Any?).invoke(value)
            15 -> {
                val config = value as AppConfig
                val holder = c as GiftViewHolder
                val gift = holder.gift
                // Relative cover ids get the config name as a prefix; ids starting with "http" are
                // used as they are. imageUrl keeps the cover id, so the same cover isn't loaded twice.
                holder.imageUrl = gift.coverFileId
                val url = if (gift.coverFileId.startsWith("http")) gift.coverFileId else config.name + gift.coverFileId
                Glide.with(holder.itemView.context)
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(TopCropTransformation()))
                    .into(holder.backgroundImage)
            }
            // NewspaperViewHolder.bindArticle: the catalog's current entry for the holder's cid
            // (getPublicationState); its favourite flag replaces the one the feed item carried, on
            // the holder and its catalog item alike (the favourite button toggles the latter).
            14 -> {
                val holder = c as app.articlepreview.NewspaperViewHolder
                val current = value as com.evsanor.pressreader.android.core.catalog.Publication2
                holder.isFavorite = current.isFavorite()
                holder.catalogItem.setFavorite(holder.isFavorite)
                holder.updateFavoriteState()
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any? = when (kind) {
        7, 8, 9, 25 -> (c as (Any?) -> Any?).invoke(value)
        // OrderHelper.startOrder's check before an order (c the OrderHelper, value its OrderState with the
        // service's subscription status and library profile): true when the library profile names an
        // external id, so the order goes ahead at once (handleOpen signs in with that id); false leaves the
        // subscription checks of PanelCallback kind 27 to decide.
        28 -> !(value as app.ui2.OrderHelper.OrderState).accessInfo?.externalId.isNullOrEmpty()
        else -> throw IllegalArgumentException("kind $kind")
    }
}
