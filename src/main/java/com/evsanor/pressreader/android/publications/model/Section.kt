package com.evsanor.pressreader.android.publications.model

/**
 * One section of the publications hub layout (PubHubConfiguration): what it lists, how it sorts
 * and shows it. Layouts are built in code or read from JSON with these field names.
 */
data class Section(
    val type: Type,
    val sort: Sort = Sort.Rate,
    val isDrawerExpanded: Boolean = false,
    val isCompact: Boolean = false,
    val promoteLocals: Boolean = false,
    val cidFilter: CidFilter? = null,
    val show_title: Boolean = true,
    val title: String? = null,
    val title_res_key: String? = null,
    val seeAll: Boolean = true,
    val new: Boolean = false,
    val standout: Boolean = false,
    val mode: Mode = Mode.List,
    val isCombined: Boolean = false,
    val subConfig: Section? = null
)
