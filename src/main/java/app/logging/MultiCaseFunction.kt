/*
 * Packs several unrelated functions into one type: caseId, fixed at construction, picks the
 * branch, first and second are that branch's captured arguments, and obj is the value invoke is
 * called with. Case 0 opens the rotating log file for a FileLogTree, case 1 maps the rows of a SQL
 * query to category items, case 3 fetches subscriptions for a trial-eligibility response and case
 * 4 reloads a hub publication. Any other caseId, 2 included, throws IllegalArgumentException, and
 * arguments of the wrong type fail at their casts.
 */
package app.logging

import android.content.Context
import app.catalog6.CatalogCategoryItem as CategoryEntity
import androidx.room.util.getColumnIndex
import publications.hub.HubViewModel2
import app.landalix.SubscriptionRepository
import app.ui2.StorageUtils
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import logging.Logger
import androidx.sqlite.SQLiteConnection
import java.io.File
import java.util.logging.FileHandler
import java.util.logging.SimpleFormatter

class MultiCaseFunction(val caseId: Int, val first: Any?, val second: Any?) : (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        when (caseId) {
            0 -> {
                val context = first as Context
                val tree = second as FileLogTree
                try {
                    val logsDir = File(StorageUtils.getInternalDirectory(context), "logs")
                    logsDir.mkdir()
                    // The pattern's %g is the generation number, so up to three files, log0 to
                    // log2, rotate, each capped at 5242880 bytes (5 MiB), and append keeps the
                    // existing content across restarts.
                    val handler = FileHandler(File(logsDir, "log%g").absolutePath, 5242880, 3, true)
                    tree.fileHandler = handler
                    handler.formatter = SimpleFormatter()
                } catch (e: Throwable) {
                    Logger.error(e)
                }
                // Case 0 returns Unit whether or not the handler was created.
                return Unit
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val args = second as Array<String?>
                // first is the SQL text and second its arguments, one per placeholder in order;
                // obj is the open connection.
                val statement = (obj as SQLiteConnection).prepare(first as String)
                try {
                    // query arguments are bound starting at index 1
                    var index = 1
                    for (arg in args) {
                        // A null argument binds SQL NULL instead of text.
                        if (arg == null) {
                            statement.bindNull(index)
                        } else {
                            statement.bindText(index, arg)
                        }
                        index++
                    }
                    // Column positions are looked up once by name before stepping, so the query's
                    // column order does not matter.
                    val idIndex = getColumnIndex(statement, "id")
                    val nameIndex = getColumnIndex(statement, "name")
                    val displayNameIndex = getColumnIndex(statement, "displayName")
                    val slugIndex = getColumnIndex(statement, "slug")
                    val isoIndex = getColumnIndex(statement, "iso")
                    val publicationsCountIndex = getColumnIndex(statement, "publicationsCount")
                    val titlePublicationCidIndex = getColumnIndex(statement, "titlePublicationCid")
                    val isCountryIndex = getColumnIndex(statement, "isCountry")
                    val displayNameLangIndex = getColumnIndex(statement, "displayNameLang")
                    val imageUrlIndex = getColumnIndex(statement, "imageUrl")
                    val categoryTypeIndex = getColumnIndex(statement, "categoryType")
                    val result = ArrayList<CategoryEntity>()
                    while (statement.step()) {
                        val id = statement.getLong(idIndex)
                        val name = statement.getText(nameIndex)
                        val displayName = statement.getText(displayNameIndex)
                        val slug = statement.getText(slugIndex)
                        // iso, titlePublicationCid, imageUrl and categoryType are checked for
                        // NULL; the other text columns are read as they come.
                        val iso = if (statement.isNull(isoIndex)) null else statement.getText(isoIndex)
                        val publicationsCount = statement.getLong(publicationsCountIndex).toInt()
                        val titlePublicationCid =
                            if (statement.isNull(titlePublicationCidIndex)) null else statement.getText(titlePublicationCidIndex)
                        // Integer columns are read as Long: publicationsCount is narrowed to Int,
                        // and isCountry is true for any nonzero value.
                        val isCountry = statement.getLong(isCountryIndex).toInt() != 0
                        val displayNameLang =
                            statement.getText(displayNameLangIndex)
                        val imageUrl = if (statement.isNull(imageUrlIndex)) null else statement.getText(imageUrlIndex)
                        val categoryType =
                            if (statement.isNull(categoryTypeIndex)) null else statement.getText(categoryTypeIndex)
                        result.add(
                            CategoryEntity(
                                id,
                                name,
                                displayName,
                                slug,
                                iso,
                                publicationsCount,
                                titlePublicationCid,
                                isCountry,
                                displayNameLang,
                                imageUrl,
                                categoryType
                            )
                        )
                    }
                    // A query with no rows gives an empty list.
                    return result
                } finally {
                    // Closed on every path, including a failed bind or read.
                    statement.close()
                }
            }

            3 -> {
                val response = obj as TrialEligibilityResponse
                // The promo code is passed on only for an eligible response; otherwise the
                // subscriptions are fetched with null.
                val promoCode = if (response.eligible) response.promoCode else null
                return (first as SubscriptionRepository).fetchSubscriptions(second as Service, promoCode)
            }

            // A service was registered (ServicePair: the new service and the one it replaced): the
            // hub's publication for this cid is loaded again under it, as a service flag change does.
            4 -> {
                (first as HubViewModel2).loadPublication(second as String)
                return Unit
            }

            else -> throw IllegalArgumentException("caseId $caseId")
        }
    }
}
