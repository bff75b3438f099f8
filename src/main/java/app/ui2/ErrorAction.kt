/*
 * Holds a button label and an optional Runnable for it.
 */
package app.ui2

data class ErrorAction(val name : String, val callback : Runnable?)
