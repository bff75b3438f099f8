package com.evsanor.pressreader.android.publications.view

/**
 * Ties the filter panel's region list to the panel, whose listener gets the picked region.
 */
class PublicationsFilterListener(@JvmField val view: PublicationsFilterView)
