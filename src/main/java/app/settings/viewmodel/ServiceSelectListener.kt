/*
 * Handles picking a service from a list dialog: the name at the clicked index is saved through the
 * view model on an IO thread.
 */
package app.settings.viewmodel

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ServiceSelectListener(private val serviceNames: Array<String>, private val fragment: SettingsAllFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val serviceName = serviceNames[which]
        val viewModel = fragment.viewModel
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.updateServiceName(serviceName)
        }
        // The description changes at once, without waiting for the save.
        fragment.binding.service.serviceItem.setDescription(serviceName)
        dialog.dismiss()
    }
}
