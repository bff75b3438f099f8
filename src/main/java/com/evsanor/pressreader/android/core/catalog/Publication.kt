package com.evsanor.pressreader.android.core.catalog

/**
 * A catalog publication or issue: the program names [Publication2] so in several places.
 */
typealias Publication = Publication2
