package com.evsanor.pressreader.android.ui

/** The order screen's view model, under the name its collectors use. */
typealias NewOrderViewModel = NewspaperViewModel
