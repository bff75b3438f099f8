/*
 * Holds an optional locator and optional view settings, both defaulting to null, with a generated
 * Moshi adapter.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

import io.jalbetix.androidsdk.publication.Locator

@JsonClass(generateAdapter = true)
internal data class OpenPublicationOptions(
  val locator: Locator? = null,
  val viewSettings: ViewSettings? = null
)
