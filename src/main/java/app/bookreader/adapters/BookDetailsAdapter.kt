/*
 * Lists book metadata rows using a single cell type: each DetailItem variant is turned into a
 * value string and a localized label, then bound into a BookDetailsCell. Because DetailItem is
 * sealed, the when in bind is exhaustive, so adding a variant requires a new branch there.
 */
package app.bookreader.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.books.view.BookDetailsCell
import java.util.Calendar
import java.util.Date
import java.util.Locale

class BookDetailsAdapter(
    private val details: ArrayList<DetailItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    sealed class DetailItem {
        data class Pages(
            val pages: Int
        ) : DetailItem()

        data class Released(
            val date: Date
        ) : DetailItem()

        data class Language(
            val langCode: String
        ) : DetailItem()

        data class Publisher(
            val name: String
        ) : DetailItem()

        data class Isbn(
            val code: String
        ) : DetailItem()

        data class Seller(
            val name: String
        ) : DetailItem()
    }

    class BookDetailsViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = details.size

    /**
     * There is only one view type, so every holder carries a BookDetailsCell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val cell = BookDetailsCell(parent.context)
        return BookDetailsViewHolder(cell)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder.itemView as BookDetailsCell).bind(details[position])
    }

    /**
     * Labels come from string resources through the cell's own context, so they follow that
     * context's current locale.
     */
    private fun BookDetailsCell.bind(bookDetailsItem: DetailItem) {

        // Pages shows the count as text, and Released shows only the year, read through a Calendar
        // in the default time zone. Language shows the display name of the first available locale
        // whose three-letter ISO 639-2 code equals langCode (for example "eng"), or an empty
        // string if none matches. Isbn goes through bindText with the small title size and a true
        // flag, while the other variants use bindDetail.
        when (bookDetailsItem) {
            is DetailItem.Pages -> this.bindDetail(
                bookDetailsItem.pages.toString(),
                context.getString(R.string.books_details_pages)
            )
            is DetailItem.Released ->
                this.bindDetail(
                    Calendar.getInstance().also { it.time = bookDetailsItem.date }
                        .get(Calendar.YEAR).toString(),
                    context.getString(R.string.books_details_released)
                )
            is DetailItem.Language ->
                this.bindDetail(
                    Locale.getAvailableLocales()
                        .find { it.isO3Language == bookDetailsItem.langCode }
                        ?.displayName ?: "",
                    context.getString(R.string.books_details_language)
                )
            is DetailItem.Publisher ->
                this.bindDetail(
                    bookDetailsItem.name,
                    context.getString(R.string.books_details_publisher)
                )
            is DetailItem.Isbn ->
                this.bindText(
                    bookDetailsItem.code,
                    R.dimen.book_details_cell_title_text_size_small,
                    context.getString(R.string.books_details_isbn),
                    true
                )
            is DetailItem.Seller ->
                this.bindDetail(
                    bookDetailsItem.name,
                    context.getString(R.string.books_details_seller)
                )
        }
    }
}
