/*
 * Models a document's state as a sealed hierarchy: Empty, a Publication2 summary, or a full
 * Document2. Document2 is built from Gson DTOs and nests its content: formats hold pages, pages
 * hold elements, and elements hold areas. Most outer fields are nullable, so a value missing from
 * the JSON stays null rather than taking a default.
 */
package catalog4

import java.util.Date

sealed interface DocumentState {
    object Empty : DocumentState {
        /**
         * Any Empty instance counts as equal, and the fixed hash keeps equal values hashing alike,
         * so Empty behaves consistently in sets, maps and comparisons.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Empty) return false

            return true
        }

        override fun hashCode(): Int {
            return -10432739
        }

        override fun toString(): String {
            return "Empty"
        }
    }

    data class Publication2(
        val id: Int?,
        val cid: String?,
        val type: String?,
        val displayName: String?,
        val displayNameLang: String?,
        val slug: String?,
        val language: String?,
        val isSupplement: Boolean?,
        val isFree: Boolean?,
        val isSmart: Boolean?,
        val rank: Int?,
        val latestIssue: LatestIssue?,
        val categories: List<Int>?,
        val countries: List<String>?
    ) : DocumentState {
        data class LatestIssue(
            val issueDate: Date?,
            val firstPage: Page?
        ) {
            data class Page(
                val width: Int?,
                val height: Int?
            )
        }
    }

    /**
     * id is Any because DocumentDto passes a numeric id on as Int and keeps any other id as it
     * arrived.
     */
    data class Document2(
        val id: Any,
        val title: String,
        val language: String?,
        val readingDirection: String?,
        val ownerId: Int?,
        val thumbnail: Thumbnail?,
        val formats: List<Format>?
    ) : DocumentState {
        data class Thumbnail(
            val width: Int?,
            val height: Int?,
            val imageId: String?
        )

        data class Format(
            val contentType: String?,
            val contentId: String?,
            val contentLength: Int?,
            val pages: List<Page>?
        ) {
            /**
             * Unlike Format's fields, a page's number and size are non-nullable, as are all fields
             * of Element and Area.
             */
            data class Page(
                val pageNumber: Int,
                val width: Int,
                val height: Int,
                val imageId: String?,
                val elements: List<Element>?
            )

            data class Element(
                val url: String,
                val type: String,
                val areas: List<Area>
            )

            data class Area(
                val x: Double,
                val y: Double,
                val width: Double,
                val height: Double
            )
        }
    }
}
