/*
 * Filter-panel entry pairing a newspaper filter with a list of languages and an optional view.
 */
package catalog.filter

import android.view.View
import catalog3.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class LanguageFilterItem(
    val filter: NewspaperFilter,
    val languages: List<Language>,
    val view: View?
) : FilterItem()
