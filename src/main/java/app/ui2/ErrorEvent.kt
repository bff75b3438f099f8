/*
 * Carries the title, message and two button actions for an error dialog.
 */
package app.ui2

data class ErrorEvent(val title : String, val message : String, val positiveAction: ErrorAction, val negativeAction: ErrorAction)
