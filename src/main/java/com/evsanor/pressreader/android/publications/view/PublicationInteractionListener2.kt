package com.evsanor.pressreader.android.publications.view

/**
 * The interests adapter's listener: the cover loader its builders hand it (it loads each interest
 * cell's image and reports the picked interest).
 */
typealias PublicationInteractionListener2 = CoverLoader
