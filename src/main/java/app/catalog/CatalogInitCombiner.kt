/*
 * Builds the catalog screen's item list from the filter entities, the publication categories and
 * an optional banner configuration. Each category becomes a section item, and a banner item is
 * added only when the configuration result holds a non-null value.
 */
package app.catalog

import branding.DalraVanConfigurationEntity
import config.DalraVanConfiguration
import app.catalog.ui2.DalraVanBanner as CatalogItem
import app.library.items.PublicationCategorySectionItem
import app.providers2.PublicationListMapper
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import kotlin.Result

class CatalogInitCombiner(val viewModel: PublicationsCatalogViewModel) {

    suspend operator fun invoke(sourceList: List<Any?>, entityList: List<PublicationCategoryEntity>, extra: Result<DalraVanConfigurationEntity?>): List<Any?> {
        val list = ArrayList<PublicationCategorySectionItem>()
        for (entity in entityList) {
            val title = entity.title
            val type = entity.type
            list.add(PublicationCategorySectionItem(title, type))
        }
        // A failed result and a successful null both give null here, so either case leaves the
        // banner out.
        val dalraVan = extra.getOrNull()
        var dalraVanItems: List<Any?> = emptyList()
        if (dalraVan != null) {
            val colors: List<String>? = dalraVan.colors
            val colorList = colors ?: emptyList()
            val logoSvg = dalraVan.logoSvg
            val bannerText = dalraVan.bannerText
            val colorAngle = dalraVan.colorAngle
            val textColor = dalraVan.textColor
            val config = DalraVanConfiguration(colorList, colorAngle, textColor, logoSvg, bannerText)
            dalraVanItems = listOf(CatalogItem(config))
        }
        viewModel.publicationFilterMapper
        // The mapped filters form one single element, followed by the banner and then the
        // sections; two categories with a banner give four elements, without a banner three.
        return listOf(PublicationListMapper.mapToUiModels(sourceList as List<catalog2.CatalogTopLevelFilterEntity>)) + dalraVanItems + list
    }
}
