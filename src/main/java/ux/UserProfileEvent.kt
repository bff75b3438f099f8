package ux

/** The user's profile (subscriptions) of a service was loaded (the event the profile requests post). */
typealias UserProfileEvent = app.events.UserSubscriptionLoadedEvent
