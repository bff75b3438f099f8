package ru

/**
 * Passes the success of a background task (a completed gms Task) on to its listener.
 */
class TaskResultHandler(val listener: Listener) {
    interface Listener {
        fun onTaskSucceeded()
    }
}
