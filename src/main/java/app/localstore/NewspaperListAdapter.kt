/*
 * Open subclass of PublicationAdapter that passes every constructor argument straight through,
 * with the license controller defaulting to null, and adds no behaviour.
 */
package app.localstore

import android.graphics.Point
import app.reader2.BookLicenseController
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import io.reactivex.disposables.CompositeDisposable

open class NewspaperListAdapter(
    baseUrl: String,
    pageSize: Point,
    isCompact: Boolean,
    subscription: CompositeDisposable,
    mode: NewspaperFilter.FilterMode,
    license: BookLicenseController? = null
) : PublicationAdapter(baseUrl, pageSize, isCompact, subscription, mode, license)
