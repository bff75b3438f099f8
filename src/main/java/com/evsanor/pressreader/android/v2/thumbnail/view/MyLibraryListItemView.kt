/*
 * A library list row that adds edit-mode framing, selection handling and a listen button to a
 * publication row. bindModel expects a LibraryItemViewModel. It hooks long clicks and subscribes
 * to the model's edit-mode and selection subjects on the main thread. Those subscriptions pile up
 * in one CompositeDisposable until resetThumbnail clears them. The listen button is enabled only
 * when a usable service exists for the item, and it is configured only when the hosting context is
 * a RouterHost.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import app.articlepreview.ActionClickListener2
import app.di5.AppContainer
import app.library4.LibraryItemViewModel
import app.navigation2.RouterHost
import app.publications.CoverCell
import io.reactivex.rxkotlin.plusAssign
import app.services.ServiceFactory
import app.text.util.DeviceInfo
import app.ui2.ServiceInfo
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import listeners.LibraryItemClickListener
import listeners.LibraryItemLongClickListener

class MyLibraryListItemView : PublicationListItemView {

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
            )

    override fun bindModel(model: CoverCell) {
        super.bindModel(model)
        // Any other CoverCell type throws a ClassCastException here.
        val m = model as LibraryItemViewModel

        setOnLongClickListener(LibraryItemLongClickListener(m))

        // Each emitted edit-mode flag switches the selection padding on or off.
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

        // Runs last, after the base class has bound the row.
        bindListenButton(findViewById(R.id.item_listen), m.serviceInfo)
    }

    override fun resetThumbnail() {
        super.resetThumbnail()
        // Clearing here ends every subscription made in bindModel.
        disposables.clear()
    }

    /**
     * If the context is not a RouterHost, the button keeps whatever state and listener it had.
     */
    private fun bindListenButton(listenBtn: ImageButton, serviceInfo: ServiceInfo) {
        (context as? RouterHost)?.let {  activity ->
            val serviceName = serviceInfo.getServiceName()
            // A null or empty service name falls back to the default service instead of a lookup.
            val service: Service? = if (serviceName.isNullOrEmpty()) {
                ServiceFactory.defaultService()
            } else {
                AppContainer.getInstance().serviceManager.getService(serviceName)
            }

            // Enabled only when a service was found, that service is not offline and the item
            // supports radio. Otherwise the button is disabled and tinted with the normal control
            // color.
            val isListenEnabled = service != null && !service.isOffline && serviceInfo.isRadioSupported()

            listenBtn.isEnabled = isListenEnabled
            listenBtn.setColorFilter(
                ContextCompat.getColor(
                    context,
                    if (isListenEnabled) {
                        R.color.colorOnSecondary
                    } else {
                        R.color.colorControlNormal
                    }
                )
            )

            val onClickListener = ActionClickListener2(activity, serviceInfo, serviceName)
            listenBtn.setOnClickListener(onClickListener)
            // The button is shown even when disabled, so the user sees listening as unavailable
            // rather than missing.
            listenBtn.visibility = View.VISIBLE
        }
    }

    private companion object {
        private const val defaultValue = 0
    }
}
