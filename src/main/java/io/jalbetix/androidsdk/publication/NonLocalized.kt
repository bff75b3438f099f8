/*
 * A LocalizedString holding one plain string under the JSON key value.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class NonLocalized(
  val value: String,
) : LocalizedString()
