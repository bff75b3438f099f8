/*
 * Pairs a resource href with its text length, both required in JSON.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class ProcessedResource(
  public val href: String,
  public val textLength: Int,
)
