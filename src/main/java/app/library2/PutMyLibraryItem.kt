/*
 * Gson body holding a single isSample flag.
 */
package app.library2

import com.google.gson.annotations.SerializedName

data class PutMyLibraryItem(
    @SerializedName("isSample") val isSample: Boolean,
)
