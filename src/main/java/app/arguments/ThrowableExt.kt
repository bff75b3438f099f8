/*
 * Turns a throwable into a connection-error Resource.Error after logging it under one tag. One
 * variant reads the message from a Context's resources and the other from a ResourceStrings; both
 * pass true.
 */
package app.arguments

import android.content.Context
import app.ui2.Resource
import app.ui2.ResourceStrings
import com.evsanor.pressreader.android.R

fun Context.toConnectionErrorFromContext(error: Throwable): Resource.Error<Nothing> {
    logging.Logger.tag("Throwable.toError")
    logging.Logger.e(error)

    return Resource.Error(resources.getString(R.string.error_connection), true)
}

fun <T> Throwable.toConnectionErrorFromResources(resourcesManager: ResourceStrings): Resource.Error<T> {
    logging.Logger.tag("Throwable.toError")
    logging.Logger.e(this)

    return Resource.Error(resourcesManager.getString(R.string.error_connection), true)
}
