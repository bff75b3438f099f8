package com.evsanor.pressreader.android

/**
 * The reader activity, under the name its callers import it by.
 */
typealias NewspaperView = com.evsanor.pressreader.android.dalmefen.view.NewspaperView
