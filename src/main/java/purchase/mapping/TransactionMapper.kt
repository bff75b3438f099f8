package purchase.mapping

import app.download.Issue
import app.download.IssueCategory
import app.download.IssueInfoResult
import app.download.IssuePublication
import app.download.IssueSlugs
import app.download.IssueSubscription
import masthead.MastheadEntity
import masthead.local.MastheadLocalDto
import issuedata.IssueDto
import issuedata.IssueIdentity
import issuedata.NewspaperInfo2
import issuedata.SlugInfo
import issuedata.SubscriptionInfo
import java.util.Date
import mapper.Mapper

/**
 * Converts issues between the stored IssueDto and the IssueInfoResult domain form. Both directions
 * are plain companion functions, so callers need no mapper instance.
 */
class TransactionMapper(kind: Int) : Mapper<IssueDto, IssueInfoResult>(kind) {

  override fun mapBack(to: IssueInfoResult): IssueDto = toDto(to)

  override fun H(from: IssueDto): IssueInfoResult = toDomain(from)

  companion object {

    fun toDto(to: IssueInfoResult): IssueDto {
      val mastheadEntity = MastheadLocalDto(
        colorImage = to.publication.masthead.colorImage,
        whiteImage = to.publication.masthead.whiteImage
      )
      return IssueDto(
        title = to.issue.title,
        category = issuedata.IssueCategory(
          id = to.category.id,
          name = to.category.name,
          slug = to.category.slug
        ),
        isAvailable = to.isAvailable,
        identity = IssueIdentity(
          id = to.issue.id,
          number = to.issue.number,
          key = to.issue.key,
          title = to.issue.title,
          version = to.issue.version,
          date = to.issue.date?.time,
          fileSize = to.issue.fileSize
        ),
        pageCount = to.pageCount,
        sortOrder = to.sortOrder,
        newspaper = NewspaperInfo2(
          id = to.publication.id,
          isFree = to.publication.isFree,
          name = to.publication.name,
          displayName = to.publication.displayName,
          cid = to.publication.cid,
          masthead = mastheadEntity
        ),
        subscription = SubscriptionInfo(
          id = to.subscription.id,
          name = to.subscription.name,
          isActive = to.subscription.isActive,
          isTrial = to.subscription.isTrial
        ),
        slugs = SlugInfo(
          slug = to.slugs.slug,
          displaySlug = to.slugs.displaySlug
        ),
        coverUrl = to.coverUrl
      )
    }

    fun toDomain(from: IssueDto): IssueInfoResult {
      // The unnamed second argument is always null, so it is never taken from the DTO. Every other
      // field is copied one-to-one.
      return IssueInfoResult(
        category = IssueCategory(
          id = from.category.id,
          name = from.category.name,
          slug = from.category.slug
        ),
        null,
        isAvailable = from.isAvailable,
        issue = Issue(
          id = from.identity.id,
          number = from.identity.number,
          key = from.identity.key,
          title = from.identity.title,
          version = from.identity.version,
          date = from.identity.date?.let { Date(it) },
          fileSize = from.identity.fileSize
        ),
        pageCount = from.pageCount,
        sortOrder = from.sortOrder,
        publication = IssuePublication(
          id = from.newspaper.id,
          isFree = from.newspaper.isFree,
          name = from.newspaper.name,
          displayName = from.newspaper.displayName,
          cid = from.newspaper.cid,
          masthead = MastheadEntity(
            colorImage = from.newspaper.masthead.colorImage,
            whiteImage = from.newspaper.masthead.whiteImage
          )
        ),
        subscription = IssueSubscription(
          id = from.subscription.id,
          name = from.subscription.name,
          isActive = from.subscription.isActive,
          isTrial = from.subscription.isTrial
        ),
        slugs = IssueSlugs(
          slug = from.slugs.slug,
          displaySlug = from.slugs.displaySlug
        ),
        coverUrl = from.coverUrl
      )
    }
  }
}
