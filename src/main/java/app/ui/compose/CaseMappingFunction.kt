package app.ui.compose

import app.dispatch.g0_2
import com.google.gson.JsonElement
import issue.model.IssueCalendarItem
import masthead.local.MastheadLocalDto
import entity.LatestIssue
import publication.local.Publication2
import entity.Publisher

/**
 * Picks one of several unrelated mappings by caseNumber. Each case casts p1 to the type it
 * expects, so a wrong input type fails with ClassCastException. Cases 2, 3 and 6, and any unlisted
 * number, return Unit without looking at p1.
 */
class CaseMappingFunction(val caseNumber: Int) : Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any? {
    when (caseNumber) {
      0 -> return (p1 as IssueCalendarItem).key
      1 -> {
        // The error is passed to the logger after n("BookReaderViewModel") and is not rethrown;
        // the caller gets Unit.
        val error = p1 as Throwable
        val logger = logging.Logger.Forest
        logger.tag("BookReaderViewModel")
        logger.e(error)
        return Unit
      }
      2 -> return Unit
      3 -> return Unit
      4 -> {
        // Reads the recommended publications together with their masthead, latest issue and publisher columns.
        val __cursor = (p1 as v6.a_2).b1("\n        SELECT * FROM publications\n        INNER JOIN publications_recommended ON publications.cid = publications_recommended.cid\n        ORDER BY publications_recommended.`order` ASC\n    ")
        // The INNER JOIN leaves out publications with no row in publications_recommended. The
        // ORDER BY keeps the list in that table's order, and an empty join returns an empty list.
        val __result: MutableList<Publication2> = ArrayList<Publication2>()
        try {
          // Every column index is resolved once, before the loop, so each row is then read by
          // position.
          val _idI: Int = g0_2.h(__cursor, "id")
          val _cidI: Int = g0_2.h(__cursor, "cid")
          val _typeI: Int = g0_2.h(__cursor, "type")
          val _nameI: Int = g0_2.h(__cursor, "name")
          val _displayNameI: Int = g0_2.h(__cursor, "displayName")
          val _issnI: Int = g0_2.h(__cursor, "issn")
          val _alternateNamesI: Int = g0_2.h(__cursor, "alternateNames")
          val _slugI: Int = g0_2.h(__cursor, "slug")
          val _languageI: Int = g0_2.h(__cursor, "language")
          val _isSupplementI: Int = g0_2.h(__cursor, "isSupplement")
          val _isFreeI: Int = g0_2.h(__cursor, "isFree")
          val _isSmartI: Int = g0_2.h(__cursor, "isSmart")
          val _isVirtualI: Int = g0_2.h(__cursor, "isVirtual")
          val _categoriesI: Int = g0_2.h(__cursor, "categories")
          val _countriesI: Int = g0_2.h(__cursor, "countries")
          val _rankI: Int = g0_2.h(__cursor, "rank")
          val _displayNameLangI: Int = g0_2.h(__cursor, "displayNameLang")
          val _countrySlugI: Int = g0_2.h(__cursor, "countrySlug")
          val _shortDescriptionI: Int = g0_2.h(__cursor, "shortDescription")
          val _shortDescriptionLangI: Int =
            g0_2.h(__cursor, "shortDescriptionLang")
          val _fullDescriptionI: Int = g0_2.h(__cursor, "fullDescription")
          val _fullDescriptionLangI: Int =
            g0_2.h(__cursor, "fullDescriptionLang")
          val _prnI: Int = g0_2.h(__cursor, "prn")
          val _maxBackIssuesI: Int = g0_2.h(__cursor, "maxBackIssues")
          val _mediaI: Int = g0_2.h(__cursor, "media")
          val _thumbnailUrlI: Int = g0_2.h(__cursor, "thumbnailUrl")
          val _mastheadColorImageI: Int =
            g0_2.h(__cursor, "mastheadcolorImage")
          val _mastheadWhiteImageI: Int =
            g0_2.h(__cursor, "mastheadwhiteImage")
          val _latestIssueIdI: Int = g0_2.h(__cursor, "latestIssueid")
          val _latestIssueCidI: Int = g0_2.h(__cursor, "latestIssuecid")
          val _latestIssueKeyI: Int = g0_2.h(__cursor, "latestIssuekey")
          val _latestIssueIssueDateI: Int =
            g0_2.h(__cursor, "latestIssueissueDate")
          val _latestIssueVersionI: Int =
            g0_2.h(__cursor, "latestIssueversion")
          val _latestIssuePageHeightI: Int =
            g0_2.h(__cursor, "latestIssuepageHeight")
          val _latestIssuePageWidthI: Int =
            g0_2.h(__cursor, "latestIssuepageWidth")
          val _publisherIdI: Int = g0_2.h(__cursor, "publisherid")
          val _publisherNameI: Int = g0_2.h(__cursor, "publishername")
          while (__cursor.V0()) {
            val _tmpId: Long
            // The id is read without the a0 check, so it is a non-nullable Long.
            _tmpId=__cursor.O(_idI)
            val _tmpCid: String?
            if(__cursor.a0(_cidI)) {
              _tmpCid=null
            } else {
              _tmpCid=__cursor.r0(_cidI)
            }
            val _tmpType: String?
            if(__cursor.a0(_typeI)) {
              _tmpType=null
            } else {
              _tmpType=__cursor.r0(_typeI)
            }
            val _tmpName: String?
            if(__cursor.a0(_nameI)) {
              _tmpName=null
            } else {
              _tmpName=__cursor.r0(_nameI)
            }
            val _tmpDisplayName: String?
            if(__cursor.a0(_displayNameI)) {
              _tmpDisplayName=null
            } else {
              _tmpDisplayName=__cursor.r0(_displayNameI)
            }
            val _tmpIssn: String?
            if(__cursor.a0(_issnI)) {
              _tmpIssn=null
            } else {
              _tmpIssn=__cursor.r0(_issnI)
            }
            val _tmpAlternateNames: String?
            if(__cursor.a0(_alternateNamesI)) {
              _tmpAlternateNames=null
            } else {
              _tmpAlternateNames=__cursor.r0(_alternateNamesI)
            }
            val _tmpSlug: String?
            if(__cursor.a0(_slugI)) {
              _tmpSlug=null
            } else {
              _tmpSlug=__cursor.r0(_slugI)
            }
            val _tmpLanguage: String?
            if(__cursor.a0(_languageI)) {
              _tmpLanguage=null
            } else {
              _tmpLanguage=__cursor.r0(_languageI)
            }
            val _tmpIsSupplement: Boolean
            val _tmp: Int
            // Flags are stored as integers, and any non-zero value maps to true: 2 becomes true
            // and only 0 becomes false. These four are read without the a0 check, so they are
            // never null.
            _tmp=__cursor.O(_isSupplementI).toInt()
            _tmpIsSupplement = _tmp != 0
            val _tmpIsFree: Boolean
            val _tmp_1: Int
            _tmp_1=__cursor.O(_isFreeI).toInt()
            _tmpIsFree = _tmp_1 != 0
            val _tmpIsSmart: Boolean
            val _tmp_2: Int
            _tmp_2=__cursor.O(_isSmartI).toInt()
            _tmpIsSmart = _tmp_2 != 0
            val _tmpIsVirtual: Boolean
            val _tmp_3: Int
            _tmp_3=__cursor.O(_isVirtualI).toInt()
            _tmpIsVirtual = _tmp_3 != 0
            val _tmpCategories: String?
            if(__cursor.a0(_categoriesI)) {
              _tmpCategories=null
            } else {
              _tmpCategories=__cursor.r0(_categoriesI)
            }
            val _tmpCountries: String?
            if(__cursor.a0(_countriesI)) {
              _tmpCountries=null
            } else {
              _tmpCountries=__cursor.r0(_countriesI)
            }
            val _tmpRank: Long?
            if(__cursor.a0(_rankI)) {
              _tmpRank=null
            } else {
              _tmpRank=__cursor.O(_rankI)
            }
            val _tmpDisplayNameLang: String?
            if(__cursor.a0(_displayNameLangI)) {
              _tmpDisplayNameLang=null
            } else {
              _tmpDisplayNameLang=__cursor.r0(_displayNameLangI)
            }
            val _tmpCountrySlug: String?
            if(__cursor.a0(_countrySlugI)) {
              _tmpCountrySlug=null
            } else {
              _tmpCountrySlug=__cursor.r0(_countrySlugI)
            }
            val _tmpShortDescription: String?
            if(__cursor.a0(_shortDescriptionI)) {
              _tmpShortDescription=null
            } else {
              _tmpShortDescription=__cursor.r0(_shortDescriptionI)
            }
            val _tmpShortDescriptionLang: String?
            if(__cursor.a0(_shortDescriptionLangI)) {
              _tmpShortDescriptionLang=null
            } else {
              _tmpShortDescriptionLang=__cursor.r0(_shortDescriptionLangI)
            }
            val _tmpFullDescription: String?
            if(__cursor.a0(_fullDescriptionI)) {
              _tmpFullDescription=null
            } else {
              _tmpFullDescription=__cursor.r0(_fullDescriptionI)
            }
            val _tmpFullDescriptionLang: String?
            if(__cursor.a0(_fullDescriptionLangI)) {
              _tmpFullDescriptionLang=null
            } else {
              _tmpFullDescriptionLang=__cursor.r0(_fullDescriptionLangI)
            }
            val _tmpPrn: String?
            if(__cursor.a0(_prnI)) {
              _tmpPrn=null
            } else {
              _tmpPrn=__cursor.r0(_prnI)
            }
            val _tmpMaxBackIssues: Int?
            if(__cursor.a0(_maxBackIssuesI)) {
              _tmpMaxBackIssues=null
            } else {
              // toInt keeps only the low 32 bits, so a stored 4294967297 would come back as 1.
              _tmpMaxBackIssues=__cursor.O(_maxBackIssuesI).toInt()
            }
            val _tmpMedia: String?
            if(__cursor.a0(_mediaI)) {
              _tmpMedia=null
            } else {
              _tmpMedia=__cursor.r0(_mediaI)
            }
            val _tmpThumbnailUrl: String?
            if(__cursor.a0(_thumbnailUrlI)) {
              _tmpThumbnailUrl=null
            } else {
              _tmpThumbnailUrl=__cursor.r0(_thumbnailUrlI)
            }
            val _tmpMasthead: MastheadLocalDto?
            if (__cursor.a0(_mastheadColorImageI) && __cursor.a0(_mastheadWhiteImageI)) {
              _tmpMasthead = null
            } else {
              val _tmpMasthead_mastheadColorImage: String?
              if(__cursor.a0(_mastheadColorImageI)) {
                _tmpMasthead_mastheadColorImage=null
              } else {
                _tmpMasthead_mastheadColorImage=__cursor.r0(_mastheadColorImageI)
              }
              val _tmpMasthead_mastheadWhiteImage: String?
              if(__cursor.a0(_mastheadWhiteImageI)) {
                _tmpMasthead_mastheadWhiteImage=null
              } else {
                _tmpMasthead_mastheadWhiteImage=__cursor.r0(_mastheadWhiteImageI)
              }
              _tmpMasthead=MastheadLocalDto(_tmpMasthead_mastheadColorImage,
                  _tmpMasthead_mastheadWhiteImage)
            }
            // LatestIssue follows the same rule across all seven of its columns. It is null only
            // when every column passes the a0 check, so a single set column yields a LatestIssue
            // whose other fields may be null.
            val _tmpLatestIssue: LatestIssue?
            if (__cursor.a0(_latestIssueIdI) && __cursor.a0(_latestIssueCidI) &&
                __cursor.a0(_latestIssueKeyI) && __cursor.a0(_latestIssueIssueDateI) &&
                __cursor.a0(_latestIssueVersionI) && __cursor.a0(_latestIssuePageHeightI) &&
                __cursor.a0(_latestIssuePageWidthI)) {
              _tmpLatestIssue = null
            } else {
              val _tmpLatestIssue_id: Long
              // The id is read with O even inside this branch, since the branch can be entered
              // through any other latest-issue column.
              _tmpLatestIssue_id=__cursor.O(_latestIssueIdI)
              val _tmpLatestIssue_cid: String?
              if(__cursor.a0(_latestIssueCidI)) {
                _tmpLatestIssue_cid=null
              } else {
                _tmpLatestIssue_cid=__cursor.r0(_latestIssueCidI)
              }
              val _tmpLatestIssue_key: String?
              if(__cursor.a0(_latestIssueKeyI)) {
                _tmpLatestIssue_key=null
              } else {
                _tmpLatestIssue_key=__cursor.r0(_latestIssueKeyI)
              }
              val _tmpLatestIssue_issueDate: Long?
              if(__cursor.a0(_latestIssueIssueDateI)) {
                _tmpLatestIssue_issueDate=null
              } else {
                _tmpLatestIssue_issueDate=__cursor.O(_latestIssueIssueDateI)
              }
              val _tmpLatestIssue_version: Int?
              if(__cursor.a0(_latestIssueVersionI)) {
                _tmpLatestIssue_version=null
              } else {
                _tmpLatestIssue_version=__cursor.O(_latestIssueVersionI).toInt()
              }
              val _tmpLatestIssue_pageHeight: Int?
              if(__cursor.a0(_latestIssuePageHeightI)) {
                _tmpLatestIssue_pageHeight=null
              } else {
                _tmpLatestIssue_pageHeight=__cursor.O(_latestIssuePageHeightI).toInt()
              }
              val _tmpLatestIssue_pageWidth: Int?
              if(__cursor.a0(_latestIssuePageWidthI)) {
                _tmpLatestIssue_pageWidth=null
              } else {
                _tmpLatestIssue_pageWidth=__cursor.O(_latestIssuePageWidthI).toInt()
              }
              _tmpLatestIssue=LatestIssue(_tmpLatestIssue_id,_tmpLatestIssue_cid,_tmpLatestIssue_key,_tmpLatestIssue_issueDate,_tmpLatestIssue_version,_tmpLatestIssue_pageHeight,_tmpLatestIssue_pageWidth)
            }
            // Publisher is skipped only when both id and name pass the a0 check. Otherwise its id
            // is read with O regardless of its own check.
            val _tmpPublisher: Publisher?
            if (__cursor.a0(_publisherIdI) && __cursor.a0(_publisherNameI)) {
              _tmpPublisher = null
            } else {
              val _tmpPublisher_id: Long
              _tmpPublisher_id=__cursor.O(_publisherIdI)
              val _tmpPublisher_name: String?
              if(__cursor.a0(_publisherNameI)) {
                _tmpPublisher_name=null
              } else {
                _tmpPublisher_name=__cursor.r0(_publisherNameI)
              }
              _tmpPublisher=Publisher(_tmpPublisher_id,_tmpPublisher_name)
            }
            // The constructor arguments are positional and do not follow the column order;
            // masthead, for instance, comes right after the flags. Any change to Publication2's
            // parameters must be mirrored here.
            __result.add(Publication2(_tmpId,_tmpCid,_tmpType,_tmpName,_tmpDisplayName,_tmpIssn,_tmpAlternateNames,_tmpSlug,_tmpLanguage,_tmpIsSupplement,_tmpIsFree,_tmpIsSmart,_tmpIsVirtual,_tmpMasthead,_tmpCategories,_tmpCountries,_tmpRank,_tmpLatestIssue,_tmpDisplayNameLang,_tmpCountrySlug,_tmpShortDescription,_tmpShortDescriptionLang,_tmpFullDescription,_tmpFullDescriptionLang,_tmpPrn,_tmpPublisher,_tmpMaxBackIssues,_tmpMedia,_tmpThumbnailUrl))
          }
        } finally {
          // Closing in finally releases the cursor even when a cast or read throws partway. In
          // that case the rows mapped so far are dropped along with the exception.
          __cursor.close()
        }
        return __result
      }
      // asJsonObject throws IllegalStateException when the element is not a JSON object.
      // getAsJsonArray returns null when "collections" is absent and throws ClassCastException
      // when it is present but not an array.
      5 -> return (p1 as JsonElement).asJsonObject.getAsJsonArray("collections")
      6 -> return Unit
      else -> return Unit
    }
  }
}
