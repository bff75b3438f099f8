package catalog.filter

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import java.util.ArrayList

/**
 * countries is a nullable ArrayList with unchecked element types, so consumers must cast.
 */
class CountryListFilterItem(
    val filter: NewspaperFilter,
    val countries: ArrayList<*>?,
    val view: View?
) : FilterItem()
