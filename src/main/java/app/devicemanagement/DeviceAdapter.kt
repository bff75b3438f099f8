/*
 * Shows account devices as RecyclerView rows built from StatusTextBinding. The current device gets
 * a fixed label and no subtitle. Every other device shows its last-active date and a tappable
 * subtitle that passes the row's device to onDeauthorize. As a ListAdapter, it relies on
 * DeviceDiffCallback to work out row changes when a new list is submitted.
 */
package app.devicemanagement

import account.device.UiAccountDevice
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.StatusTextBinding
import com.evsanor.pressreader.android.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The diff callback is a singleton object, so every adapter instance compares items the same way.
 */
class DeviceAdapter : ListAdapter<UiAccountDevice, DeviceAdapter.DeviceViewHolder>(DeviceAdapter.DeviceDiffCallback) {
    inner class DeviceViewHolder(val binding: StatusTextBinding) : RecyclerView.ViewHolder(binding.rootLayout)

    /**
     * Starts as a no-op, so taps do nothing until the owner assigns a handler.
     */
    var onDeauthorize: (UiAccountDevice) -> Unit = {}

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = getItem(position)
        holder.binding.apply {
            // With the subtitle hidden, the current device has no visible target for the
            // deauthorize listener set below.
            subtitleText.isVisible = !device.isCurrentDevice
            labelText.text = if (device.isCurrentDevice) {
                holder.itemView.context.getString(R.string.device_management_this_device)
            } else {
                // The pattern gives a zero-padded month and day followed by the four-digit year,
                // separated by dots.
                val dateFormatted = dateFormat.format(device.lastActiveAt)
                // The resource string is used as a format pattern, with the formatted date filling
                // its single placeholder.
                holder.itemView.context.getString(R.string.device_management_date).format(dateFormatted)
            }
            valueText.text = device.clientName
            // The listener is replaced on every bind, so a recycled holder always reports the
            // device it currently shows.
            subtitleText.setOnClickListener {
                onDeauthorize(device)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        return DeviceViewHolder(
            StatusTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    /**
     * One formatter instance is reused by every bind call.
     */
    private val dateFormat = SimpleDateFormat("MM.dd.yyyy", Locale.US)

    object DeviceDiffCallback : DiffUtil.ItemCallback<UiAccountDevice>() {
        override fun areContentsTheSame(oldItem: UiAccountDevice, newItem: UiAccountDevice): Boolean =
            oldItem == newItem

        // Rows with the same activationNumber count as the same item, so edited fields rebind the
        // row in place instead of removing and re-inserting it.
        override fun areItemsTheSame(oldItem: UiAccountDevice, newItem: UiAccountDevice): Boolean =
            oldItem.activationNumber == newItem.activationNumber
    }
}
