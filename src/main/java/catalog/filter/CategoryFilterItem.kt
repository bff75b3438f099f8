/*
 * Filter-panel entry pairing a newspaper filter with its book categories and an optional view.
 */
package catalog.filter

import android.view.View
import app.books2.BookCategory
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class CategoryFilterItem(
    val filter: NewspaperFilter,
    val categories: List<BookCategory>,
    val view: View?
) : FilterItem()
