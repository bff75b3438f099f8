/*
 * A library grid thumbnail that adds edit-mode framing, selection handling and refresh dispatch to
 * ThumbnailView. The constructor adjusts the layout once: left gravity on tablets and a smaller
 * date size unless large font is set. bindModel expects a LibraryItemViewModel and subscribes to
 * its edit-mode, selection and refresh subjects on the main thread. Those subscriptions collect in
 * one CompositeDisposable and stay live until resetThumbnail clears them.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.di5.AppContainer
import app.library4.LibraryItemViewModel
import app.publications.CoverCell
import io.reactivex.rxkotlin.plusAssign
import app.service.CallbackAdapter
import app.text.util.DeviceInfo
import app.ui.callbacks.SwitchingInvoker
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.analytics.customprofiles.DispatchingCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import listeners.LibraryItemClickListener
import listeners.ThumbnailDispatchListener
import listeners.ThumbnailLongClickListener

class MyLibraryThumbnailView : ThumbnailView {

    /**
     * true pads the thumbnail frame by 2dp on every side to make room for a selection frame; false
     * removes the padding.
     */
    var usingSelectionFrame: Boolean = false
        set(value) {
            field = value

            val padding = if (value) {
                DeviceInfo.dpToPx(2)
            } else {
                0
            }

            findViewById<View>(R.id.thumbnail_frame).setPadding(padding, padding, padding, padding)
        }

    private val disposables = CompositeDisposable()

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) :
            super(
                context,
                attrs
            ) {

        // On tablets the content aligns to the left instead of keeping the layout's default
        // gravity.
        if (DeviceInfo.isTablet()) {
            (findViewById<LinearLayout>(R.id.root_view)).gravity = Gravity.LEFT
        }

        val settings = AppContainer.getInstance().userSettings
        if (!settings.isLargeFont()) {
            val dateView = findViewById<TextView>(R.id.date)
            // getDimensionPixelSize already returns pixels, so the PX unit keeps the size from
            // being scaled a second time.
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.bookmark_thumbnail_date_size).toFloat())
        }
    }

    override fun bindModel(model: CoverCell) {
        super.bindModel(model)
        // Any other CoverCell type throws a ClassCastException here.
        val m = model as LibraryItemViewModel

        setOnLongClickListener(ThumbnailLongClickListener(m))

        disposables += m.editModeSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                usingSelectionFrame = it
            }

        disposables.add(
            m.selectionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    LibraryItemClickListener(this, model, m)
                )
        )

        // Refresh events from the model are passed through a SwitchingInvoker bound to this view
        // and model.
        disposables.add(
            m.refreshSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ThumbnailDispatchListener(
                        SwitchingInvoker(this, model)
                    )
                )
        )
    }

    override fun resetThumbnail() {
        super.resetThumbnail()
        // Clearing here ends the edit-mode, selection and refresh subscriptions made in bindModel.
        disposables.clear()
    }

    companion object {
        const val defaultValue = 0
    }
}
