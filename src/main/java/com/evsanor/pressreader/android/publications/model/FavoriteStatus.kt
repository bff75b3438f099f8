/*
 * Holds whether a newspaper is a favorite, its title, and whether to notify.
 */
package com.evsanor.pressreader.android.publications.model

data class FavoriteStatus(
        val isFavorite: Boolean,
        val newspaperTitle: String,
        val showNotification: Boolean
)
