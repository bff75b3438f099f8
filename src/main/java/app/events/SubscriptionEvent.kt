package app.events

/**
 * Posted when the user's subscriptions change.
 */
class SubscriptionEvent
