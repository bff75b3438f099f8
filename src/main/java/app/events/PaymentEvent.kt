package app.events

/**
 * Posted when a payment completes; the payment view model reloads its data on it.
 */
class PaymentEvent
