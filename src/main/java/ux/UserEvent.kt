package ux

/** The signed-in user of a service changed (the event the accounts code posts). */
typealias UserEvent = app.events.ServiceUserInfoChangedEvent
