package app.events

/**
 * The signed-in account changed (app.trial.TrialPresenter listens for it on the EventBus to check the
 * trial offer again). Nothing in this part of the program posts it yet.
 */
class AccountChangedEvent
