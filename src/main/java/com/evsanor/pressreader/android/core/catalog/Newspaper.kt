package com.evsanor.pressreader.android.core.catalog

/**
 * The catalog entry of a newspaper or magazine: the program names [Publication2] so in many places.
 */
typealias Newspaper = Publication2
