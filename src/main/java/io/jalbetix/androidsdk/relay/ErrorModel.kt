/*
 * Carries an error flag, message text and stack text, none nullable.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorModel(val isError: Boolean, val message: String, val stack: String)
