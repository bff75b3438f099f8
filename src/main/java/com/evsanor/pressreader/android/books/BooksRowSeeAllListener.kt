/*
 * When the row becomes visible, hands a titled section to the item view's listener as a see-all
 * event; untitled sections are skipped.
 */
package com.evsanor.pressreader.android.books

import app.books2.BookSection
import com.evsanor.pressreader.android.publications.view.BooksRowView

class BooksRowSeeAllListener(
	private val section: BookSection,
	private val view: BooksListItemView
) : BooksRowView.RowVisibleListener {
	override fun onRowVisible() {
		if (section.title != null) {
			val callback = view.listener
			callback?.onSeeAllClick(section)
		}
	}
}
