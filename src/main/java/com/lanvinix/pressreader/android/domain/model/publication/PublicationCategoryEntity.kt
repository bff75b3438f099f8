package com.lanvinix.pressreader.android.domain.model.publication

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A catalog category as opened on its own screen: its title and its type (passed in the
 * "category_type" argument).
 */
@Parcelize
data class PublicationCategoryEntity(
    @JvmField val title: String?,
    @JvmField val type: PublicationCategoryType
) : Parcelable
