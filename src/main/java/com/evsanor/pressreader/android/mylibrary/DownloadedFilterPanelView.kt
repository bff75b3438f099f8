/*
 * Shows the filters for downloaded publications and passes a picked filter to a
 * MyLibraryViewModel. The constructor builds the adapter and attaches it to the recycler view.
 * bindModel then stores the model and subscribes to its bundlesSubject. The filter list is built
 * on a background thread and handed to the adapter on the main thread.
 */
package com.evsanor.pressreader.android.mylibrary

import io.reactivex.schedulers.Schedulers
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import io.reactivex.disposables.CompositeDisposable
import app.library3.MyLibraryViewModel
import app.library.LibraryItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class DownloadedFilterPanelView : FrameLayout {

    private val disposables = CompositeDisposable()

    var model: MyLibraryViewModel? = null

    val adapter: MyLibraryFilterAdapter

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.my_library_filter_panel_view, this)

        adapter = MyLibraryFilterAdapter(context).apply {
            // The listener reads the model field when an item is tapped, so taps before bindModel
            // reach no model.
            listener = { item ->
                this@DownloadedFilterPanelView.model?.onDownloadedBundleFilterSelected(item)
            }
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun bindModel(model: MyLibraryViewModel) {
        this.model = model
        // Each call adds another subscription; clearing happens only on detach.
        disposables.add(
            model.bundlesSubject
                .observeOn(Schedulers.computation())
                .map { resource ->
                    // One filter per publication of the downloaded issues, by its cid and title.
                    MyLibraryFilterAdapter.Model(items = resource.data.orEmpty().filterIsInstance<LibraryItem>().distinctBy { it.cid }
                        .map { item -> NewspaperFilter().apply { cid = item.cid; title = item.title.orEmpty() } })
                }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { adapter.onModel(it) }
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops the bundle updates once the panel leaves the window.
        disposables.clear()
    }

    fun setIsPopup(isPopup: Boolean) {
        (findViewById<RecyclerView>(R.id.recycler_view).adapter as MyLibraryFilterAdapter).dividerEnabled = isPopup
    }
}
