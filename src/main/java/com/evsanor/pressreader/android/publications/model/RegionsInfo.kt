/*
 * Groups the regions, in list order, under one shared heading title.
 */
package com.evsanor.pressreader.android.publications.model

data class RegionsInfo(
    val title: String,
    val regions: List<Region>
)
