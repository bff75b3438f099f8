/*
 * Shows one book section as a header, with a section name and a see-all label, above a horizontal
 * row of book thumbnails; each constructor inflates the same layout. bind fills the row for a
 * newly attached section. update refills it with a changed section and keeps the row's scroll
 * position. Book taps and row-visibility events leave through the Listener field.
 */
package com.evsanor.pressreader.android.books

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.books2.BookItem
import app.books2.BookSection
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.BooksRowView
import app.arguments.hide
import app.arguments.show

class BooksListItemView : LinearLayout {

	val header: View
	val booksRow: BooksRowView
	internal val dalraVanBanner: DalraVanBannerView
	val sectionName: TextView
	val seeAllView: TextView
	/**
	 * The book-tap lambda, showAll and both row listeners read this field; while it is null, those
	 * events are dropped.
	 */
	@JvmField
	var listener: Listener? = null

	constructor(context: Context) : super(context) {
		val view = LayoutInflater.from(context).inflate(R.layout.view_books_catalog_item, this)
		header = view.findViewById(R.id.books_header)
		sectionName = view.findViewById<TextView>(R.id.section_name).apply {
			setTypeface(null)
			setTextAppearance(R.style.TextAppearance_AppCompat_Title)
		}
		seeAllView = view.findViewById(R.id.see_all)

		booksRow = view.findViewById<BooksRowView>(R.id.books_row_view).apply {
			// The row does not pass nested scrolling on to parent views.
			isNestedScrollingEnabled = false
		}
		dalraVanBanner = view.findViewById(R.id.dalraVanBannerView)
	}

	/**
	 * This is read from the row each time. update feeds it back so that a refresh does not reset
	 * the scroll position.
	 */
	val recyclerState: Parcelable?
		get() = booksRow.recyclerState

	private val thumbnailSizePoint: Point
		get() {
			val imageHeight = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
			val imageWidth =
				context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
			return Point(imageWidth, imageHeight)
		}

	fun bind(booksListItem: BookSection, state: Parcelable?) {
		// The listener is replaced on each bind so that visibility events report the section now
		// bound, not one from an earlier use of this view.
		val booksRowListener = BooksRowSeeAllListener(booksListItem, this)
		val row = booksRow
		row.booksRowListener = booksRowListener
		// A trailing Loader item is added only when the section has a title: three books with a
		// title give four items, and three books without a title give three.
		val hubItems =
			booksListItem.books.map { HubItem.SingleBook(it) } + (if (booksListItem.title != null) listOf(
				HubItem.Loader
			) else emptyList())
		row.showBooks(thumbnailSizePoint, hubItems, false, {
			(listener as? Listener)?.onBookClick(
				it
			)
		}, state)
		// bind makes the row visible and hides the banner; update does neither.
		row.show()
		dalraVanBanner.hide()
	}

	/** The section's "see all" was tapped. */
	fun showAll(section: BookSection) {
		// Both showAll overloads end here, and with no listener the tap is ignored.
		listener?.onSeeAllClick(section)
	}

	/** "See all" of a series, author or genre section (the section names its series, author or genre). */
	fun showAll(key: Any?, section: BookSection) = showAll(section)

	fun update(updatedListItem: BookSection) {
		// Unlike bind, this gives the row the update listener and passes the row's own current
		// recyclerState instead of a state from the caller.
		val booksRowListener = BooksRowSeeAllUpdateListener(updatedListItem, this)
		val row = booksRow
		row.booksRowListener = booksRowListener
		val hubItems =
			updatedListItem.books.map { HubItem.SingleBook(it) } + (if (updatedListItem.title != null) listOf(
				HubItem.Loader
			) else emptyList())
		row.showBooks(thumbnailSizePoint, hubItems, false, {
			(listener as? Listener)?.onBookClick(
				it
			)
		}, recyclerState)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		val view = LayoutInflater.from(context).inflate(R.layout.view_books_catalog_item, this)
		header = view.findViewById(R.id.books_header)
		sectionName = view.findViewById<TextView>(R.id.section_name).apply {
			setTypeface(null)
			setTextAppearance(R.style.TextAppearance_AppCompat_Title)
		}
		seeAllView = view.findViewById(R.id.see_all)

		booksRow = view.findViewById<BooksRowView>(R.id.books_row_view).apply {
			isNestedScrollingEnabled = false
		}
		dalraVanBanner = view.findViewById(R.id.dalraVanBannerView)
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		val view = LayoutInflater.from(context).inflate(R.layout.view_books_catalog_item, this)
		header = view.findViewById(R.id.books_header)
		sectionName = view.findViewById<TextView>(R.id.section_name).apply {
			setTypeface(null)
			setTextAppearance(R.style.TextAppearance_AppCompat_Title)
		}
		seeAllView = view.findViewById(R.id.see_all)

		booksRow = view.findViewById<BooksRowView>(R.id.books_row_view).apply {
			isNestedScrollingEnabled = false
		}
		dalraVanBanner = view.findViewById(R.id.dalraVanBannerView)
	}

	interface Listener {
		fun onBookClick(book: BookItem)

		fun onFilterClick(filter: NewspaperFilter)

		fun onSeeAllClick(booksListItem: BookSection)
	}

	companion object {

		const val INITIAL_STATE = 0
	}

}
