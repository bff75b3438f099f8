package app.ui2

import androidx.datastore.preferences.protobuf.l_2

/**
 * error may be null. It carries no data, so one error type serves any result type.
 */
data class ErrorResult(val error: Throwable?) : l_2(15)
