package app.callback

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import java.util.Date

// The order screen copies a picked issue date onto its newspaper under the newspaper's field
// names (expungeVersion, issueVersion, issueDate); IssueDateInfo holds them as expungeId, version
// and date.
val IssueDateInfo.expungeVersion: String? get() = expungeId
val IssueDateInfo.issueVersion: Int get() = version
val IssueDateInfo.issueDate: Date? get() = date
