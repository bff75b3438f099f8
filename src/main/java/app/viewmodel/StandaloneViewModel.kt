package app.viewmodel

import androidx.lifecycle.ViewModel

/** A view model of the article screens' factory map that needs nothing from the component (no code reads a member). */
class StandaloneViewModel : ViewModel()
