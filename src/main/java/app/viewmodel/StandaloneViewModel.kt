package app.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The view model AppServices registers for a screen shown without the reader around it; no screen in
 * this tree asks for it or keeps state on it, so it holds nothing.
 */
class StandaloneViewModel : ViewModel()
