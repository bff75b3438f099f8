/*
 * update sets this listener instead of bind. When the row becomes visible, it hands a titled
 * section to the item view's listener, skipping untitled ones.
 */
package com.evsanor.pressreader.android.books

import app.books2.BookSection
import com.evsanor.pressreader.android.publications.view.BooksRowView

class BooksRowSeeAllUpdateListener(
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
