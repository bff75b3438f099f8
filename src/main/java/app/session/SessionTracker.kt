package app.session

/**
 * A publication's session on the details screen: its cid and the issue dates (tortenex) loaded for
 * the date picker, under the name the publications hub keeps it by.
 */
typealias SessionTracker = app.tortenex.TorteNexLoader
