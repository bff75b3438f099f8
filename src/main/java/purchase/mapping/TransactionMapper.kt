/*
 * Converts issue records both ways between the stored form and the domain IssueInfoResult; the
 * mapBack and H overrides hand off to companion functions that callers can also use without an
 * instance. Both directions copy category, subscription, slug and cover values unchanged and
 * rebuild the issue identity, newspaper info and masthead images field by field.
 */
package purchase.mapping

import app.download.Issue
import app.download.IssueInfoResult
import app.download.NewspaperInfo
import masthead.MastheadEntity
import masthead.local.MastheadLocalDto
import app.issues.Issue as IssueDto
import app.issues.IssueIdentity
import app.issues.IssueNewspaperInfo as NewspaperInfo2
import java.util.Date
import mapper.Mapper

class TransactionMapper(kind: Int) : Mapper<IssueDto, IssueInfoResult>(kind) {

  override fun mapBack(to: IssueInfoResult): IssueDto = toDto(to)

  override fun H(from: IssueDto): IssueInfoResult = toDomain(from)

  companion object {

    fun toDto(to: IssueInfoResult): IssueDto {
      val mastheadEntity = MastheadLocalDto(
        colorImage = to.newspaper.mastheadEntity.colorImage,
        whiteImage = to.newspaper.mastheadEntity.whiteImage
      )
      // The stored row shares the category, subscription and slug values with the domain form.
      return IssueDto(
        to.issue.key,
        to.category,
        to.isNewspaper,
        IssueIdentity(to.issue.id, to.issue.version, to.issue.cid, to.issue.key, to.issue.dateDisplayName,
          to.issue.date?.time, to.issue.profileId),
        to.backIssuesMaxCount,
        to.pagesCount,
        NewspaperInfo2(to.newspaper.culture, to.newspaper.isEnableSmart, to.newspaper.backgroundColor,
          to.newspaper.isoLanguage, to.newspaper.name, mastheadEntity),
        to.subscriptionsInfo,
        to.slugs,
        to.coverImageUrl
      )
    }

    // The stored millisecond timestamp becomes a Date again, so a date saved by toDto returns as
    // the same instant, and a null timestamp gives a null date.
    fun toDomain(from: IssueDto): IssueInfoResult {
      return IssueInfoResult(
        category = from.category,
        null,
        isNewspaper = from.isMyNewspaper,
        issue = Issue(from.identity.issueId, from.identity.issueVersion, from.identity.cid, from.identity.key,
          from.identity.dateDisplayName, from.identity.issueDate?.let { Date(it) }, from.identity.profileId),
        backIssuesMaxCount = from.maxBackIssues,
        pagesCount = from.pagesCount,
        newspaper = NewspaperInfo(
          culture = from.newspaperInfo.culture,
          isEnableSmart = from.newspaperInfo.enableSmart,
          backgroundColor = from.newspaperInfo.imageBackgroundColor,
          isoLanguage = from.newspaperInfo.isoLanguage,
          name = from.newspaperInfo.name,
          mastheadEntity = MastheadEntity(
            colorImage = from.newspaperInfo.images.colorImage,
            whiteImage = from.newspaperInfo.images.whiteImage
          )
        ),
        subscriptionsInfo = from.subscriptionInfo,
        slugs = from.slugInfo,
        coverImageUrl = from.thumbnailUrl
      )
    }
  }
}
