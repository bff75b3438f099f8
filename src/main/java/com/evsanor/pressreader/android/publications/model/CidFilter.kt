/*
 * Chooses publications by the main one, all of them, or one cid; Gson stores it through
 * CidFilterCodec.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(CidFilterCodec::class)
sealed class CidFilter {
    object Main : CidFilter()
    object All : CidFilter()
    data class Cid(val cid: String) : CidFilter()

    fun asCid(): Cid? = this as? Cid
}
