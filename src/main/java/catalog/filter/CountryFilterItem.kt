/*
 * Filter-panel entry pairing a newspaper filter with a list of countries and an optional view.
 */
package catalog.filter

import android.view.View
import catalog3.Country
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class CountryFilterItem(
    val filter: NewspaperFilter,
    val countries: List<Country>,
    val view: View?
) : FilterItem()
