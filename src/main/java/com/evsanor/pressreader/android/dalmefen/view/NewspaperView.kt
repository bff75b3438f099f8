/*
 * Opens one library issue by the id passed in the intent and shows its pages in a Compose page
 * viewer. During onCreate it resolves a password for the issue, swaps in a fresh bitmap converter
 * on the shared view model, and starts opening the PDF and loading pages in parallel coroutines.
 * The screen is set even when the item is missing or its encryption type is unsupported. In that
 * case, any error reaches the UI through the view model's errors flow.
 */
package com.evsanor.pressreader.android.dalmefen.view

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import replica.page.PageViewerScreen
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider.Factory
import app.ui.compose.ReplicaContent
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.mylibrary.Encryption
import app.di5.AppContainer
import app.di.InstanceHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.pdf.PdfBitmapConverter
import dalmefen.DalmeFenViewModel
import dalmefen.tryEmit
import app.ui.callbacks.TimeoutActivity
import app.text.util.DeviceInfo

class NewspaperView : TimeoutActivity() {

    /**
     * Must be assigned before the viewModel delegate is first read, because the lazy delegate
     * pulls it from this lateinit field.
     */
    lateinit var viewModelFactory: Factory

    private val viewModel by viewModels<DalmeFenViewModel> { viewModelFactory }

    /** The storage-error dialog, built once and shown again on later errors. */
    @JvmField var alertDialog: androidx.appcompat.app.AlertDialog? = null

    /** The holder the storage-error dialog's cancel listener finishes this activity through. */
    class DialogCloseListener(@JvmField val outer: NewspaperView)

    companion object {
        /** The id of the article last opened from a replica page. */
        @JvmField var lastArticleId: String? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, and so before the first read of viewModel below, so the lazy
        // delegate never meets an uninitialized factory.
        viewModelFactory = InstanceHolder.component.viewModelFactoryProvider.get()
        super.onCreate(savedInstanceState)

        // With no "issue_id" extra, onCreate returns before setContent, so the activity shows no
        // content.
        val issueId = intent.getStringExtra("issue_id") ?: return
        val dalmeFenModel = viewModel
        val item = AppContainer.get().library().findItem(issueId)
        // The load@ label lets the unsupported-encryption branch skip converter setup and still
        // reach setContent below.
        if (item != null) run load@{
            // 0: no password, 1: password derived from the item and the account, anything else is unsupported
            val password = when (item.encryptionType) {
                0 -> ""
                1 -> {
                    val bytes = Encryption.password(
                        item.encryptionKey,
                        AppContainer.get().encryptionSettings.deviceKey(),
                        AppContainer.get().encryptionSettings.userKey,
                        item.encryptionSalt,
                        item.encryptionVersion()
                    )
                    // If Encryption.password returns null, an empty byte array is decoded in its
                    // place.
                    String(bytes ?: ByteArray(0), Charsets.UTF_8)
                }
                else -> {
                    // Reports the problem through the view model and then leaves the load block,
                    // so no converter is created and no pages load.
                    dalmeFenModel.errors.tryEmit(
                        dalmeFenModel.context.getString(R.string.error_unsupported_pdf_encryption)
                    )
                    return@load
                }
            }

            // The view model can outlive this activity, so a converter left from an earlier
            // onCreate is released before it is replaced.
            dalmeFenModel.bitmapConverter.value?.release()
            // Orientation is fixed into the converter at creation, so each new onCreate builds a
            // converter for the current orientation.
            val converter = PdfBitmapConverter(dalmeFenModel.displayMetrics, DeviceInfo.isLandscape(this))
            dalmeFenModel.bitmapConverter.value = converter
            // Opening runs on the view model scope's default dispatcher, while page loading runs
            // on IO. The two are launched independently, with no ordering between them.
            dalmeFenModel.viewModelScope.launch { converter.open(item, password) }
            dalmeFenModel.viewModelScope.launch(Dispatchers.IO) { dalmeFenModel.loadPages(item) }
        }

        setContent { PageViewerScreen(viewModel, Modifier.fillMaxSize()) }
    }
}
