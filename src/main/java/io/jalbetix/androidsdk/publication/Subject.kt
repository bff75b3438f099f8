/*
 * A subject with a required localized name and an optional sort key, code, scheme and links.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Subject(
  val name: LocalizedString,
  val sortAs: String?,
  val code: String?,
  val scheme: String?,
  val links: List<Link>?,
)
