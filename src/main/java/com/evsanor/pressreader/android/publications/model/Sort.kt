/*
 * Sort modes for a section, read from the lowercase strings used in the configuration JSON.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.annotations.SerializedName

enum class Sort {
    @SerializedName("rate")
    Rate,
    @SerializedName("alpha")
    Alpha,
    @SerializedName("date")
    Date,
    @SerializedName("order")
    Order
}
