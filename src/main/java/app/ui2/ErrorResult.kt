package app.ui2

import androidx.datastore.preferences.protobuf.l_2

/**
 * error may be null. T appears in no field, so one Error type serves any result type.
 */
data class Error<T>(val error: Throwable?) : l_2(15)
