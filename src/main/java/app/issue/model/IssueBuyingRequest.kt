/*
 * Holds an issue string and its Service together as one value with data-class equality.
 */
package app.issue.model

import com.evsanor.pressreader.android.core.Service

data class IssueBuyingRequest
    (
    val issueString: String,
    val service: Service
)
