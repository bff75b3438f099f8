package app.ui.dispatch

/**
 * One-off home feed events for the navigation collector: the last read token to scroll to, and
 * Reset, which shows the onboarding-finished screen once.
 */
sealed class ViewEvent {
    data class OnLastTokenProvided(val lastToken: String) : ViewEvent()
    object Reset : ViewEvent()
}
