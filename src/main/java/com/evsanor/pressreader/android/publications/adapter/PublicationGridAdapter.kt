package com.evsanor.pressreader.android.publications.adapter

/**
 * The adapter of a section grid (PublicationsSectionView.createAdapter; the order screen's
 * SubItemsGrid gives its SubItemsAdapter): the cells of the section's publications.
 */
typealias PublicationGridAdapter = PublicationAdapter
