/*
 * Gson writes and reads these values as "grid" and "list".
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.annotations.SerializedName

enum class Mode {
    @SerializedName("grid")
    Grid,

    @SerializedName("list")
    List
}
