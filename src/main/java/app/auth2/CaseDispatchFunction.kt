/*
 * Provides one function object whose integer kind, fixed at construction, picks one of several
 * unrelated operations on an untyped input. The operations are logging a throwable, taking an id,
 * reading free publications from a SQLite connection into Publication2 objects, keeping only the
 * license from book details, and setting fade animations on a fragment transaction. Each branch
 * casts the input to the type it expects, so a caller must pair each kind with the matching input
 * type or the cast throws ClassCastException. Branches that only cause a side effect return Unit,
 * and any kind outside 1 to 4 logs the input as a throwable.
 */
package app.auth2

import androidx.fragment.app.FragmentTransaction
import androidx.room.util.getColumnIndexOrThrow
import app.listing.IdKeyed
import app.reader2.BookLicenseController
import com.evsanor.pressreader.android.R
import java.util.ArrayList
import logging.Logger
import masthead.local.MastheadLocalDto
import entity.LatestIssue
import entity.Publication2
import entity.Publisher
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * kind is only read inside invoke, so an instance runs the same branch on every call. For example,
 * kind 1 applied to an IdKeyed returns its id, and kind 9 behaves exactly like kind 0.
 */
class CaseDispatchFunction(val kind: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            // Kind 0 logs the throwable through the shared logger tree and returns Unit so the
            // function still produces a value.
            0 -> { input as Throwable
                Logger.tree.log(input)
                Unit
            }

            // Kind 1 returns the element's id, which makes this instance usable as a key selector
            // for IdKeyed items.
            1 -> { input as IdKeyed
                input.id
            }

            // Kind 2 maps every row the query returns to a Publication2. Only rows whose isFree
            // column equals 1 are returned, and a table with no such rows gives an empty list, not
            // null.
            2 -> { input as SQLiteConnection
                val cursor: SQLiteStatement = input.prepare(
                    "SELECT * FROM publications WHERE isFree = 1"
                )
                // The finally block closes the statement on every path, both after a normal return
                // and when a column lookup or read throws.
                try {
                    // Column positions are resolved by name once, before stepping, and reused for
                    // each row. getColumnIndexOrThrow throws if the result set lacks a name, so
                    // renaming a table column must also be done here.
                    val idIndex = getColumnIndexOrThrow(cursor, "id")
                    val cidIndex = getColumnIndexOrThrow(cursor, "cid")
                    val typeIndex = getColumnIndexOrThrow(cursor, "type")
                    val nameIndex = getColumnIndexOrThrow(cursor, "name")
                    val displayNameIndex = getColumnIndexOrThrow(cursor, "displayName")
                    val issnIndex = getColumnIndexOrThrow(cursor, "issn")
                    val alternateNamesIndex = getColumnIndexOrThrow(cursor, "alternateNames")
                    val slugIndex = getColumnIndexOrThrow(cursor, "slug")
                    val languageIndex = getColumnIndexOrThrow(cursor, "language")
                    val isSupplementIndex = getColumnIndexOrThrow(cursor, "isSupplement")
                    val isFreeIndex = getColumnIndexOrThrow(cursor, "isFree")
                    val isSmartIndex = getColumnIndexOrThrow(cursor, "isSmart")
                    val isVirtualIndex = getColumnIndexOrThrow(cursor, "isVirtual")
                    val categoriesIndex = getColumnIndexOrThrow(cursor, "categories")
                    val countriesIndex = getColumnIndexOrThrow(cursor, "countries")
                    val rankIndex = getColumnIndexOrThrow(cursor, "rank")
                    val displayNameLangIndex = getColumnIndexOrThrow(cursor, "displayNameLang")
                    val countrySlugIndex = getColumnIndexOrThrow(cursor, "countrySlug")
                    val shortDescriptionIndex = getColumnIndexOrThrow(cursor, "shortDescription")
                    val shortDescriptionLangIndex = getColumnIndexOrThrow(cursor, "shortDescriptionLang")
                    val fullDescriptionIndex = getColumnIndexOrThrow(cursor, "fullDescription")
                    val fullDescriptionLangIndex = getColumnIndexOrThrow(cursor, "fullDescriptionLang")
                    val prnIndex = getColumnIndexOrThrow(cursor, "prn")
                    val maxBackIssuesIndex = getColumnIndexOrThrow(cursor, "maxBackIssues")
                    val mediaIndex = getColumnIndexOrThrow(cursor, "media")
                    val thumbnailUrlIndex = getColumnIndexOrThrow(cursor, "thumbnailUrl")
                    // Embedded objects are flattened into prefixed column names: the masthead
                    // colour image is read from mastheadcolorImage and the latest issue id from
                    // latestIssueid.
                    val mastheadColorImageIndex = getColumnIndexOrThrow(cursor, "mastheadcolorImage")
                    val mastheadWhiteImageIndex = getColumnIndexOrThrow(cursor, "mastheadwhiteImage")
                    val latestIssueIdIndex = getColumnIndexOrThrow(cursor, "latestIssueid")
                    val latestIssueCidIndex = getColumnIndexOrThrow(cursor, "latestIssuecid")
                    val latestIssueKeyIndex = getColumnIndexOrThrow(cursor, "latestIssuekey")
                    val latestIssueDateIndex = getColumnIndexOrThrow(cursor, "latestIssueissueDate")
                    val latestIssueVersionIndex = getColumnIndexOrThrow(cursor, "latestIssueversion")
                    val latestIssuePageHeightIndex = getColumnIndexOrThrow(cursor, "latestIssuepageHeight")
                    val latestIssuePageWidthIndex = getColumnIndexOrThrow(cursor, "latestIssuepageWidth")
                    val publisherIdIndex = getColumnIndexOrThrow(cursor, "publisherid")
                    val publisherNameIndex = getColumnIndexOrThrow(cursor, "publishername")
                    val publications = ArrayList<Publication2>()
                    // step moves to the next row and returns false after the last one, which ends
                    // the loop.
                    while (cursor.step()) {
                        // id is read as a plain long with no null check, unlike the nullable text
                        // columns below.
                        val id = cursor.getLong(idIndex)
                        val cid = if (cursor.isNull(cidIndex)) null else cursor.getText(cidIndex)
                        val type = if (cursor.isNull(typeIndex)) null else cursor.getText(typeIndex)
                        val name = if (cursor.isNull(nameIndex)) null else cursor.getText(nameIndex)
                        val displayName = if (cursor.isNull(displayNameIndex)) null else cursor.getText(displayNameIndex)
                        val issn = if (cursor.isNull(issnIndex)) null else cursor.getText(issnIndex)
                        val alternateNames = if (cursor.isNull(alternateNamesIndex)) null else cursor.getText(alternateNamesIndex)
                        val slug = if (cursor.isNull(slugIndex)) null else cursor.getText(slugIndex)
                        val language = if (cursor.isNull(languageIndex)) null else cursor.getText(languageIndex)
                        // Flags are stored as integers, and any non-zero value maps to true, so 1
                        // and 2 both give true and only 0 gives false.
                        val isSupplement = cursor.getLong(isSupplementIndex).toInt() != 0
                        val isFree = cursor.getLong(isFreeIndex).toInt() != 0
                        val isSmart = cursor.getLong(isSmartIndex).toInt() != 0
                        val isVirtual = cursor.getLong(isVirtualIndex).toInt() != 0
                        val categories = if (cursor.isNull(categoriesIndex)) null else cursor.getText(categoriesIndex)
                        val countries = if (cursor.isNull(countriesIndex)) null else cursor.getText(countriesIndex)
                        // rank stays a Long. maxBackIssues, the issue version and the page sizes
                        // are narrowed with toInt, which keeps only the low 32 bits of larger
                        // values.
                        val rank = if (cursor.isNull(rankIndex)) null else cursor.getLong(rankIndex)
                        val displayNameLang = if (cursor.isNull(displayNameLangIndex)) null else cursor.getText(displayNameLangIndex)
                        val countrySlug = if (cursor.isNull(countrySlugIndex)) null else cursor.getText(countrySlugIndex)
                        val shortDescription = if (cursor.isNull(shortDescriptionIndex)) null else cursor.getText(shortDescriptionIndex)
                        val shortDescriptionLang = if (cursor.isNull(shortDescriptionLangIndex)) null else cursor.getText(shortDescriptionLangIndex)
                        val fullDescription = if (cursor.isNull(fullDescriptionIndex)) null else cursor.getText(fullDescriptionIndex)
                        val fullDescriptionLang = if (cursor.isNull(fullDescriptionLangIndex)) null else cursor.getText(fullDescriptionLangIndex)
                        val prn = if (cursor.isNull(prnIndex)) null else cursor.getText(prnIndex)
                        val maxBackIssues = if (cursor.isNull(maxBackIssuesIndex)) null else cursor.getLong(maxBackIssuesIndex).toInt()
                        val media = if (cursor.isNull(mediaIndex)) null else cursor.getText(mediaIndex)
                        val thumbnailUrl = if (cursor.isNull(thumbnailUrlIndex)) null else cursor.getText(thumbnailUrlIndex)
                        // The masthead is null only when both image columns are null. When just
                        // one image is set, a MastheadLocalDto is still built, with the other
                        // field null.
                        val masthead = if (cursor.isNull(mastheadColorImageIndex) && cursor.isNull(mastheadWhiteImageIndex)) {
                            null
                        } else {
                            val colorImage = if (cursor.isNull(mastheadColorImageIndex)) null else cursor.getText(mastheadColorImageIndex)
                            val whiteImage = if (cursor.isNull(mastheadWhiteImageIndex)) null else cursor.getText(mastheadWhiteImageIndex)
                            MastheadLocalDto(colorImage, whiteImage)
                        }
                        // The latest issue is only absent when all of its columns are null
                        val latestIssue = if (cursor.isNull(latestIssueIdIndex) && cursor.isNull(latestIssueCidIndex) && cursor.isNull(latestIssueKeyIndex) && cursor.isNull(
                                latestIssueDateIndex
                            ) && cursor.isNull(latestIssueVersionIndex) && cursor.isNull(latestIssuePageHeightIndex) && cursor.isNull(latestIssuePageWidthIndex)
                        ) {
                            null
                        } else {
                            // issueId has no null check of its own, because this branch runs as
                            // soon as any one of the seven issue columns is non-null.
                            val issueId = cursor.getLong(latestIssueIdIndex)
                            val issueCid = if (cursor.isNull(latestIssueCidIndex)) null else cursor.getText(latestIssueCidIndex)
                            val issueKey = if (cursor.isNull(latestIssueKeyIndex)) null else cursor.getText(latestIssueKeyIndex)
                            val issueDate = if (cursor.isNull(latestIssueDateIndex)) null else cursor.getLong(latestIssueDateIndex)
                            val issueVersion = if (cursor.isNull(latestIssueVersionIndex)) null else cursor.getLong(latestIssueVersionIndex).toInt()
                            val pageHeight = if (cursor.isNull(latestIssuePageHeightIndex)) null else cursor.getLong(latestIssuePageHeightIndex).toInt()
                            val pageWidth = if (cursor.isNull(latestIssuePageWidthIndex)) null else cursor.getLong(latestIssuePageWidthIndex).toInt()
                            LatestIssue(issueId, issueCid, issueKey, issueDate, issueVersion, pageHeight, pageWidth)
                        }
                        // The publisher follows the same rule: it is null only when both its id
                        // and its name are null, and otherwise its id is read as a plain long.
                        val publisher = if (cursor.isNull(publisherIdIndex) && cursor.isNull(publisherNameIndex)) {
                            null
                        } else {
                            val publisherId = cursor.getLong(publisherIdIndex)
                            val publisherName = if (cursor.isNull(publisherNameIndex)) null else cursor.getText(publisherNameIndex)
                            Publisher(publisherId, publisherName)
                        }

                        // The arguments are positional, so their order must match the Publication2
                        // constructor, not the column order. masthead comes after isVirtual, and
                        // latestIssue comes after rank.
                        val pub : Publication2 = Publication2(
                            id,
                            cid,
                            type,
                            name,
                            displayName,
                            issn,
                            alternateNames,
                            slug,
                            language,
                            isSupplement,
                            isFree,
                            isSmart,
                            isVirtual,
                            masthead,
                            categories,
                            countries,
                            rank,
                            latestIssue,
                            displayNameLang,
                            countrySlug,
                            shortDescription,
                            shortDescriptionLang,
                            fullDescription,
                            fullDescriptionLang,
                            prn,
                            publisher,
                            maxBackIssues,
                            media,
                            thumbnailUrl)
                        publications.add(pub)
                    }
                    // Returning from inside try still runs finally, so the statement is closed
                    // before the list reaches the caller.
                    return publications
                } finally {
                    cursor.close()
                } }

            // Kind 3 keeps the license from the details' licenseWithMessage and drops its message
            // by passing null.
            3 -> { input as BookLicenseController.OpenBookDetails
                BookLicenseController.LicenseWithMessage(input.licenseWithMessage.license, null)
            }

            // Kind 4 sets fade-in for enter and fade-out for exit, with 0 for both pop animations,
            // and changes the transaction in place. The animations only apply to operations added
            // to the transaction after this call.
            4 -> { input as FragmentTransaction
                input.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, 0)
                Unit
            }

            else -> { input as Throwable
                // Every kind not matched above, including negative values, is handled like kind 0
                // and requires a Throwable input.
                Logger.tree.log(input)
                Unit
            }
        }
    }
}
