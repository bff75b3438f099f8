package mappers

import app.download.IssueInfoResult
import issue.model.IssueInfoCategoryItem
import issue.model.IssueInfoItem
import issue.model.IssueSlugsItem
import mapper.Mapper
import java.util.Locale

/**
 * Maps the issue-info result of one issue (app.factory2.ArchiveIssuesHolder's answer) to the
 * details screen's IssueInfoItem (app.details.PublicationDetailsViewModel). kind is the variant
 * number the mapper is built with (9, from PublicationDetailsViewModelFactory).
 */
class IssueInfoItemMapper(kind: Int) : Mapper<Any?, Any?>(kind) {

    override fun H(from: Any?): Any = invoke(from as IssueInfoResult)

    operator fun invoke(input: IssueInfoResult): IssueInfoItem = IssueInfoItem(
        category = IssueInfoCategoryItem(input.category.categoryId, input.category.name, input.category.type),
        sponsor = input.sponsor,
        isMyNewspaper = input.isNewspaper,
        issue = input.issue,
        maxBackIssues = input.backIssuesMaxCount,
        pagesCount = input.pagesCount,
        newspaper = input.newspaper,
        slugs = IssueSlugsItem(input.slugs.country, input.slugs.newspaper),
        thumbnailUrl = input.coverImageUrl,
        countryLanguageTitle = countryLanguageTitle(input.newspaper.culture)
    )

    /**
     * "Country, Language" of the newspaper's culture (e.g. "en-CA"), in the device's language; a
     * culture without a country gives the language alone.
     */
    private fun countryLanguageTitle(culture: String?): String {
        val locale = Locale.forLanguageTag(culture.orEmpty().replace('_', '-'))
        val country = locale.displayCountry
        val language = locale.getDisplayLanguage(Locale.getDefault())
        return if (country.isEmpty()) language else "$country, $language"
    }
}
