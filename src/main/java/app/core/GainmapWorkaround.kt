/*
 * Holds static string helpers: one returns a fresh random UUID string on each call, and one
 * appends three strings to a caller's builder and returns everything the builder holds.
 */
package app.core

import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import java.util.UUID

class GainmapWorkaround {

    companion object {
        @JvmStatic
        fun randomUuid(expression: String): String {
            return UUID.randomUUID().toString()
        }

        @JvmStatic
        fun concat(builder: StringBuilder, first: String, second: String, third: String): String {
            builder.append(first)
            builder.append(second)
            builder.append(third)
            return builder.toString()
        }

        // SectionEndListener joins a section's path parts under this name.
        @JvmStatic
        fun appendAll(builder: StringBuilder, first: String, second: String, third: String): String =
            concat(builder, first, second, third)
    }
}
