package com.evsanor.pressreader.android.core.onboarding.model

/**
 * A reader interest (a tag): its display name and positive id, with an optional description and
 * image id.
 */
data class Interest(
    val name: String,
    val id: Int,
    val description: String? = null,
    val imageUrl: String? = null
)
