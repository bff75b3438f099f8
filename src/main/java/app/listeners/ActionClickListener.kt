package app.listeners

/** The store's product click (action, fragment, offer) is the shared app.ui.callbacks listener. */
typealias ActionClickListener = app.ui.callbacks.ActionClickListener
