/*
 * Holds optional before, after and highlight strings, each null unless given, for conversion to
 * and from JSON by Moshi.
 */
package io.jalbetix.androidsdk.publication

import android.annotation.SuppressLint
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@SuppressLint("UnsafeOptInUsageError")
@Keep
@JsonClass(generateAdapter = true)
data class Text (val before: String? = null, val after: String? = null, val highlight:String? = null)
