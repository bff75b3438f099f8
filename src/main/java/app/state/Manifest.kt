/*
 * Gson model of a manifest whose page-list positions are read from the key
 * "fp:pageListPositionList".
 */
package app.state

import com.google.gson.annotations.SerializedName

data class Manifest(
    @SerializedName("fp:pageListPositionList")
    val pageListPositionList: List<PageListPosition>)
