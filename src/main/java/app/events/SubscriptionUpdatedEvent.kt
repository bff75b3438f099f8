package app.events

/** Posted on the EventBus when the user's subscriptions were updated; it carries nothing. */
class SubscriptionUpdatedEvent
