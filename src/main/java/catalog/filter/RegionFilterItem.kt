/*
 * Filter-panel entry exposing regionsInfo and an optional view; filter is a plain constructor
 * parameter, not a property.
 */
package catalog.filter

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.RegionsInfo

class RegionFilterItem(
    filter: NewspaperFilter,
    val regionsInfo: RegionsInfo,
    val view: View?
) : FilterItem()
