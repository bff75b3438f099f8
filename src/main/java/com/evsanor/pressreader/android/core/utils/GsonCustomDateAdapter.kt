/*
 * Converts Date values to and from JSON strings using one SimpleDateFormat pattern supplied by the
 * caller, in the device's default locale. read and write share that single formatter, so both lock
 * on it, because SimpleDateFormat keeps mutable state between calls.
 */
package com.evsanor.pressreader.android.core.utils

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GsonCustomDateAdapter(dateTimePattern: String?) : TypeAdapter<Date?>() {
    val dateFormat = SimpleDateFormat(dateTimePattern, Locale.getDefault())

    override fun read(reader: JsonReader?): Date? {
        return try {
            val dateString = reader?.nextString()
            if (dateString != null)
                synchronized(dateFormat) { dateFormat.parse(dateString) }
            else null
        } catch (e: Exception) {
            logging.Logger.e(e)
            null
        }
    }

    override fun write(out: JsonWriter?, value: Date?) {
        if (value != null && out != null)
            out.value(synchronized(dateFormat) { dateFormat.format(value) })
    }
}
