package issueview

import com.evsanor.pressreader.android.core.Service

/**
 * The services an issue can be read through, with the one now selected.
 */
data class ServicePicker(
    val options: List<Service>,
    val selected: Service?,
)
