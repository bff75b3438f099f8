package app.dispatch

/** The catalog dialog module under the name the catalog repository factory takes it by. */
typealias CursorUtils = app.di5.DialogModule
