/*
 * Acts as a three-argument callback whose meaning is picked by kind: 0 draws a full-width
 * DalraVanBanner for a BannerItem, 1 draws a Text of a String using theme-provided style and
 * colour, and any other kind asks a DefaultBooksRepository for featured books. The same content
 * field holds the banner item, the string or the repository, so kind and content must be set
 * together. The arguments are cast in each branch, so passing the wrong types gives a
 * ClassCastException rather than a fallback.
 */
package app.category

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import app.books.search.BookCollectionType
import app.catalog.ui2.DalraVanBanner
import app.library.items.BannerItem
import app.repository.DefaultBooksRepository
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.ui.insets.q0_2
import j0.v_2
import androidx.compose.ui.Modifier
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.material3.Typography

class SectionLambda(
    val kind: Int,
    val content: Any?,
) : Function3<Any, Any, Any, Any> {
    /**
     * Returns the value of the chosen branch: Unit when a composable branch is skipped, otherwise
     * whatever the called function yields.
     */
    override fun invoke(p1: Any, p2: Any, p3: Any): Any {
        return when (kind) {
            0 -> {
                val row = p1 as v_2
                val composer = p2 as Composer
                val changed = p3 as Int
                // The early return happens only when bit 0x10 of changed is set, bit 0x01 is clear
                // and composer.skipping is true. For example, 16 or 18 can return early, but 17 never
                // does.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }

                DalraVanBanner(
                    modifier = Modifier.fillMaxWidth(1f),
                    item = content as BannerItem,
                    composer = composer,
                    changed = 70,
                )
            }

            1 -> {
                val owner = p1 as q0_2
                val composer = p2 as Composer
                val changed = p3 as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }

                // Style and colour come from the composition locals at the call site, so this text
                // follows whichever theme encloses it.
                val textStyle = (composer.consume(LocalTypography) as Typography).k
                val textColor = (composer.consume(LocalColorScheme) as ColorScheme).g
                Text(
                    content as String,
                    null,
                    textColor,
                    0L,
                    0L,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    textStyle,
                    composer,
                    0,
                    0,
                    65530,
                )
            }

            else -> {
                // Here the arguments are plain data rather than composition parameters, and the
                // result is the repository's return value, with the collection list fixed to
                // featured only.
                val page = p1 as Int
                val query = p2 as String
                val filter = p3 as NewspaperFilter
                (content as DefaultBooksRepository).fetchFeaturedBooks(
                    page,
                    query,
                    filter,
                    listOf(BookCollectionType.featured)
                )
            }
        }
    }
}
