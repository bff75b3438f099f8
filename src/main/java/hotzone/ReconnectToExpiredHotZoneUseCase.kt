package hotzone

/**
 * Reconnects to a hot zone whose access expired: the library sign-in of the hot zone's account
 * (hotspot/HotzoneViewModelProvider builds the welcome screen's view model with the launcher).
 */
typealias ReconnectToExpiredHotZoneUseCase = app.startup.LibraryAuthLauncher
