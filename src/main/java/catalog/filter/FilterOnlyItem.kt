/*
 * Filter-panel entry holding only a newspaper filter; view is accepted but not kept as a property.
 */
package catalog.filter

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FilterOnlyItem(
    val filter: NewspaperFilter,
    view: View?
) : FilterItem()
