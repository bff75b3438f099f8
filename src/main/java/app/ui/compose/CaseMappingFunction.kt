/*
 * CaseMappingFunction is a one-argument function whose behaviour is fixed by the caseNumber given
 * at construction, so each instance always does the same job for whatever it is passed. Depending
 * on that number it returns an IssueCalendarItem's key, logs a Throwable, reads the recommended
 * publications from a database connection into a list of Publication2 objects, returns the
 * "collections" array of a JSON element, or returns Unit. p1 is cast to the type each case needs,
 * so passing the wrong kind of argument throws ClassCastException. Case numbers that have no
 * branch here fall through to Unit instead of throwing.
 */
package app.ui.compose

import androidx.room.util.getColumnIndexOrThrow
import com.google.gson.JsonElement
import issue.model.IssueCalendarItem
import masthead.local.MastheadLocalDto
import entity.LatestIssue
import entity.Publication2
import entity.Publisher

/**
 * The caseNumber is stored as a public val and only read inside invoke, so an instance cannot
 * change its job after construction.
 */
class CaseMappingFunction(val caseNumber: Int) : Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any? {
    when (caseNumber) {
      // Requires p1 to be a non-null IssueCalendarItem, because the cast to a non-null type throws
      // on null, and returns its key unchanged.
      0 -> return (p1 as IssueCalendarItem).key
      // Expects p1 to be a Throwable. It logs that error on the shared Forest logger under the tag
      // "BookReaderViewModel" and returns Unit rather than a value.
      1 -> {
        val error = p1 as Throwable
        val logger = logging.Logger.Forest
        // The tag is set on the logger before e is called with the error.
        logger.tag("BookReaderViewModel")
        logger.e(error)
        return Unit
      }
      // Ignores p1 completely, so any argument, null included, simply yields Unit.
      2 -> return Unit
      3 -> return Unit
      // Requires p1 to be an androidx SQLiteConnection. The statement prepared from it belongs to
      // this case and is closed in the finally block below, and the method returns the full list
      // rather than a lazy sequence.
      4 -> {
        // Reads the recommended publications together with their masthead, latest issue and publisher columns.
        val __cursor = (p1 as androidx.sqlite.SQLiteConnection).prepare("\n        SELECT * FROM publications\n        INNER JOIN publications_recommended ON publications.cid = publications_recommended.cid\n        ORDER BY publications_recommended.`order` ASC\n    ")
        // Rows are added in the order step() yields them, which the SQL's ORDER BY makes ascending
        // publications_recommended.order. A query with no matching rows returns this list empty.
        val __result: MutableList<Publication2> = ArrayList<Publication2>()
        // The try/finally closes the statement even when a column lookup or a row read throws
        // partway through.
        try {
          // Every column index is resolved once, before any row is read. getColumnIndexOrThrow
          // throws if a name is missing from the result set, so renaming a column in the query or
          // the schema breaks this case.
          val _idI: Int = getColumnIndexOrThrow(__cursor, "id")
          val _cidI: Int = getColumnIndexOrThrow(__cursor, "cid")
          val _typeI: Int = getColumnIndexOrThrow(__cursor, "type")
          val _nameI: Int = getColumnIndexOrThrow(__cursor, "name")
          val _displayNameI: Int = getColumnIndexOrThrow(__cursor, "displayName")
          val _issnI: Int = getColumnIndexOrThrow(__cursor, "issn")
          val _alternateNamesI: Int = getColumnIndexOrThrow(__cursor, "alternateNames")
          val _slugI: Int = getColumnIndexOrThrow(__cursor, "slug")
          val _languageI: Int = getColumnIndexOrThrow(__cursor, "language")
          val _isSupplementI: Int = getColumnIndexOrThrow(__cursor, "isSupplement")
          val _isFreeI: Int = getColumnIndexOrThrow(__cursor, "isFree")
          val _isSmartI: Int = getColumnIndexOrThrow(__cursor, "isSmart")
          val _isVirtualI: Int = getColumnIndexOrThrow(__cursor, "isVirtual")
          val _categoriesI: Int = getColumnIndexOrThrow(__cursor, "categories")
          val _countriesI: Int = getColumnIndexOrThrow(__cursor, "countries")
          val _rankI: Int = getColumnIndexOrThrow(__cursor, "rank")
          val _displayNameLangI: Int = getColumnIndexOrThrow(__cursor, "displayNameLang")
          val _countrySlugI: Int = getColumnIndexOrThrow(__cursor, "countrySlug")
          val _shortDescriptionI: Int = getColumnIndexOrThrow(__cursor, "shortDescription")
          val _shortDescriptionLangI: Int =
            getColumnIndexOrThrow(__cursor, "shortDescriptionLang")
          val _fullDescriptionI: Int = getColumnIndexOrThrow(__cursor, "fullDescription")
          val _fullDescriptionLangI: Int =
            getColumnIndexOrThrow(__cursor, "fullDescriptionLang")
          val _prnI: Int = getColumnIndexOrThrow(__cursor, "prn")
          val _maxBackIssuesI: Int = getColumnIndexOrThrow(__cursor, "maxBackIssues")
          val _mediaI: Int = getColumnIndexOrThrow(__cursor, "media")
          val _thumbnailUrlI: Int = getColumnIndexOrThrow(__cursor, "thumbnailUrl")
          // Columns of the embedded objects are named with a prefix followed by the field name,
          // for example masthead plus colorImage gives "mastheadcolorImage", and latestIssue plus
          // issueDate gives "latestIssueissueDate".
          val _mastheadColorImageI: Int =
            getColumnIndexOrThrow(__cursor, "mastheadcolorImage")
          val _mastheadWhiteImageI: Int =
            getColumnIndexOrThrow(__cursor, "mastheadwhiteImage")
          val _latestIssueIdI: Int = getColumnIndexOrThrow(__cursor, "latestIssueid")
          val _latestIssueCidI: Int = getColumnIndexOrThrow(__cursor, "latestIssuecid")
          val _latestIssueKeyI: Int = getColumnIndexOrThrow(__cursor, "latestIssuekey")
          val _latestIssueIssueDateI: Int =
            getColumnIndexOrThrow(__cursor, "latestIssueissueDate")
          val _latestIssueVersionI: Int =
            getColumnIndexOrThrow(__cursor, "latestIssueversion")
          val _latestIssuePageHeightI: Int =
            getColumnIndexOrThrow(__cursor, "latestIssuepageHeight")
          val _latestIssuePageWidthI: Int =
            getColumnIndexOrThrow(__cursor, "latestIssuepageWidth")
          val _publisherIdI: Int = getColumnIndexOrThrow(__cursor, "publisherid")
          val _publisherNameI: Int = getColumnIndexOrThrow(__cursor, "publishername")
          // step() moves the statement to the next row and returns false once no row is left,
          // which ends the loop.
          while (__cursor.step()) {
            val _tmpId: Long
            // The id is read with getLong and no isNull check, so it is always a non-null Long.
            _tmpId=__cursor.getLong(_idI)
            val _tmpCid: String?
            if(__cursor.isNull(_cidI)) {
              _tmpCid=null
            } else {
              _tmpCid=__cursor.getText(_cidI)
            }
            val _tmpType: String?
            if(__cursor.isNull(_typeI)) {
              _tmpType=null
            } else {
              _tmpType=__cursor.getText(_typeI)
            }
            val _tmpName: String?
            if(__cursor.isNull(_nameI)) {
              _tmpName=null
            } else {
              _tmpName=__cursor.getText(_nameI)
            }
            val _tmpDisplayName: String?
            if(__cursor.isNull(_displayNameI)) {
              _tmpDisplayName=null
            } else {
              _tmpDisplayName=__cursor.getText(_displayNameI)
            }
            val _tmpIssn: String?
            if(__cursor.isNull(_issnI)) {
              _tmpIssn=null
            } else {
              _tmpIssn=__cursor.getText(_issnI)
            }
            val _tmpAlternateNames: String?
            if(__cursor.isNull(_alternateNamesI)) {
              _tmpAlternateNames=null
            } else {
              _tmpAlternateNames=__cursor.getText(_alternateNamesI)
            }
            val _tmpSlug: String?
            if(__cursor.isNull(_slugI)) {
              _tmpSlug=null
            } else {
              _tmpSlug=__cursor.getText(_slugI)
            }
            val _tmpLanguage: String?
            if(__cursor.isNull(_languageI)) {
              _tmpLanguage=null
            } else {
              _tmpLanguage=__cursor.getText(_languageI)
            }
            // Flags are stored as integers. Any non-zero value maps to true, so a stored 2 gives
            // true and a stored 0 gives false.
            val _tmpIsSupplement: Boolean
            val _tmp: Int
            _tmp=__cursor.getLong(_isSupplementI).toInt()
            _tmpIsSupplement = _tmp != 0
            val _tmpIsFree: Boolean
            val _tmp_1: Int
            _tmp_1=__cursor.getLong(_isFreeI).toInt()
            _tmpIsFree = _tmp_1 != 0
            val _tmpIsSmart: Boolean
            val _tmp_2: Int
            _tmp_2=__cursor.getLong(_isSmartI).toInt()
            _tmpIsSmart = _tmp_2 != 0
            val _tmpIsVirtual: Boolean
            val _tmp_3: Int
            _tmp_3=__cursor.getLong(_isVirtualI).toInt()
            _tmpIsVirtual = _tmp_3 != 0
            val _tmpCategories: String?
            if(__cursor.isNull(_categoriesI)) {
              _tmpCategories=null
            } else {
              _tmpCategories=__cursor.getText(_categoriesI)
            }
            val _tmpCountries: String?
            if(__cursor.isNull(_countriesI)) {
              _tmpCountries=null
            } else {
              _tmpCountries=__cursor.getText(_countriesI)
            }
            // The rank stays a nullable Long, while maxBackIssues, version, pageHeight and
            // pageWidth are narrowed to Int with toInt().
            val _tmpRank: Long?
            if(__cursor.isNull(_rankI)) {
              _tmpRank=null
            } else {
              _tmpRank=__cursor.getLong(_rankI)
            }
            val _tmpDisplayNameLang: String?
            if(__cursor.isNull(_displayNameLangI)) {
              _tmpDisplayNameLang=null
            } else {
              _tmpDisplayNameLang=__cursor.getText(_displayNameLangI)
            }
            val _tmpCountrySlug: String?
            if(__cursor.isNull(_countrySlugI)) {
              _tmpCountrySlug=null
            } else {
              _tmpCountrySlug=__cursor.getText(_countrySlugI)
            }
            val _tmpShortDescription: String?
            if(__cursor.isNull(_shortDescriptionI)) {
              _tmpShortDescription=null
            } else {
              _tmpShortDescription=__cursor.getText(_shortDescriptionI)
            }
            val _tmpShortDescriptionLang: String?
            if(__cursor.isNull(_shortDescriptionLangI)) {
              _tmpShortDescriptionLang=null
            } else {
              _tmpShortDescriptionLang=__cursor.getText(_shortDescriptionLangI)
            }
            val _tmpFullDescription: String?
            if(__cursor.isNull(_fullDescriptionI)) {
              _tmpFullDescription=null
            } else {
              _tmpFullDescription=__cursor.getText(_fullDescriptionI)
            }
            val _tmpFullDescriptionLang: String?
            if(__cursor.isNull(_fullDescriptionLangI)) {
              _tmpFullDescriptionLang=null
            } else {
              _tmpFullDescriptionLang=__cursor.getText(_fullDescriptionLangI)
            }
            val _tmpPrn: String?
            if(__cursor.isNull(_prnI)) {
              _tmpPrn=null
            } else {
              _tmpPrn=__cursor.getText(_prnI)
            }
            val _tmpMaxBackIssues: Int?
            if(__cursor.isNull(_maxBackIssuesI)) {
              _tmpMaxBackIssues=null
            } else {
              _tmpMaxBackIssues=__cursor.getLong(_maxBackIssuesI).toInt()
            }
            val _tmpMedia: String?
            if(__cursor.isNull(_mediaI)) {
              _tmpMedia=null
            } else {
              _tmpMedia=__cursor.getText(_mediaI)
            }
            val _tmpThumbnailUrl: String?
            if(__cursor.isNull(_thumbnailUrlI)) {
              _tmpThumbnailUrl=null
            } else {
              _tmpThumbnailUrl=__cursor.getText(_thumbnailUrlI)
            }
            val _tmpMasthead: MastheadLocalDto?
            if (__cursor.isNull(_mastheadColorImageI) && __cursor.isNull(_mastheadWhiteImageI)) {
              _tmpMasthead = null
            } else {
              val _tmpMasthead_mastheadColorImage: String?
              if(__cursor.isNull(_mastheadColorImageI)) {
                _tmpMasthead_mastheadColorImage=null
              } else {
                _tmpMasthead_mastheadColorImage=__cursor.getText(_mastheadColorImageI)
              }
              val _tmpMasthead_mastheadWhiteImage: String?
              if(__cursor.isNull(_mastheadWhiteImageI)) {
                _tmpMasthead_mastheadWhiteImage=null
              } else {
                _tmpMasthead_mastheadWhiteImage=__cursor.getText(_mastheadWhiteImageI)
              }
              _tmpMasthead=MastheadLocalDto(_tmpMasthead_mastheadColorImage,
                  _tmpMasthead_mastheadWhiteImage)
            }
            // The latest issue becomes null only if all seven of its columns are null. For
            // example, a row with only latestIssuekey set still produces a LatestIssue object.
            val _tmpLatestIssue: LatestIssue?
            if (__cursor.isNull(_latestIssueIdI) && __cursor.isNull(_latestIssueCidI) &&
                __cursor.isNull(_latestIssueKeyI) && __cursor.isNull(_latestIssueIssueDateI) &&
                __cursor.isNull(_latestIssueVersionI) && __cursor.isNull(_latestIssuePageHeightI) &&
                __cursor.isNull(_latestIssuePageWidthI)) {
              _tmpLatestIssue = null
            } else {
              val _tmpLatestIssue_id: Long
              // Unlike the other fields of the latest issue, the id is read without an isNull
              // check, as it is for the publication and the publisher.
              _tmpLatestIssue_id=__cursor.getLong(_latestIssueIdI)
              val _tmpLatestIssue_cid: String?
              if(__cursor.isNull(_latestIssueCidI)) {
                _tmpLatestIssue_cid=null
              } else {
                _tmpLatestIssue_cid=__cursor.getText(_latestIssueCidI)
              }
              val _tmpLatestIssue_key: String?
              if(__cursor.isNull(_latestIssueKeyI)) {
                _tmpLatestIssue_key=null
              } else {
                _tmpLatestIssue_key=__cursor.getText(_latestIssueKeyI)
              }
              val _tmpLatestIssue_issueDate: Long?
              if(__cursor.isNull(_latestIssueIssueDateI)) {
                _tmpLatestIssue_issueDate=null
              } else {
                _tmpLatestIssue_issueDate=__cursor.getLong(_latestIssueIssueDateI)
              }
              val _tmpLatestIssue_version: Int?
              if(__cursor.isNull(_latestIssueVersionI)) {
                _tmpLatestIssue_version=null
              } else {
                _tmpLatestIssue_version=__cursor.getLong(_latestIssueVersionI).toInt()
              }
              val _tmpLatestIssue_pageHeight: Int?
              if(__cursor.isNull(_latestIssuePageHeightI)) {
                _tmpLatestIssue_pageHeight=null
              } else {
                _tmpLatestIssue_pageHeight=__cursor.getLong(_latestIssuePageHeightI).toInt()
              }
              val _tmpLatestIssue_pageWidth: Int?
              if(__cursor.isNull(_latestIssuePageWidthI)) {
                _tmpLatestIssue_pageWidth=null
              } else {
                _tmpLatestIssue_pageWidth=__cursor.getLong(_latestIssuePageWidthI).toInt()
              }
              _tmpLatestIssue=LatestIssue(_tmpLatestIssue_id,_tmpLatestIssue_cid,_tmpLatestIssue_key,_tmpLatestIssue_issueDate,_tmpLatestIssue_version,_tmpLatestIssue_pageHeight,_tmpLatestIssue_pageWidth)
            }
            // The same all-null rule applies to the publisher: both publisherid and publishername
            // must be null for the publisher to be null.
            val _tmpPublisher: Publisher?
            if (__cursor.isNull(_publisherIdI) && __cursor.isNull(_publisherNameI)) {
              _tmpPublisher = null
            } else {
              val _tmpPublisher_id: Long
              _tmpPublisher_id=__cursor.getLong(_publisherIdI)
              val _tmpPublisher_name: String?
              if(__cursor.isNull(_publisherNameI)) {
                _tmpPublisher_name=null
              } else {
                _tmpPublisher_name=__cursor.getText(_publisherNameI)
              }
              _tmpPublisher=Publisher(_tmpPublisher_id,_tmpPublisher_name)
            }
            // The arguments are positional and follow the Publication2 constructor, not the order
            // the columns were read in. For instance, the masthead comes right after isVirtual and
            // the latest issue comes after rank, so any change to the constructor must be mirrored
            // here.
            __result.add(Publication2(_tmpId,_tmpCid,_tmpType,_tmpName,_tmpDisplayName,_tmpIssn,_tmpAlternateNames,_tmpSlug,_tmpLanguage,_tmpIsSupplement,_tmpIsFree,_tmpIsSmart,_tmpIsVirtual,_tmpMasthead,_tmpCategories,_tmpCountries,_tmpRank,_tmpLatestIssue,_tmpDisplayNameLang,_tmpCountrySlug,_tmpShortDescription,_tmpShortDescriptionLang,_tmpFullDescription,_tmpFullDescriptionLang,_tmpPrn,_tmpPublisher,_tmpMaxBackIssues,_tmpMedia,_tmpThumbnailUrl))
          }
        } finally {
          // The statement is closed whether the loop finishes normally or throws.
          __cursor.close()
        }
        return __result
      }
      // asJsonObject throws if p1 is not a JSON object. The "collections" member is returned as a
      // JsonArray, and if that member is absent the result is null.
      5 -> return (p1 as JsonElement).asJsonObject.getAsJsonArray("collections")
      // Like the else branch below, this case returns Unit and never reads p1.
      6 -> return Unit
      else -> return Unit
    }
  }
}
