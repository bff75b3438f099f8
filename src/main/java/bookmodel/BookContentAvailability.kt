package bookmodel

/** How the user can get a book's content; the details screen picks its buttons from it. */
sealed class BookContentAvailability {
    /** Bought: the book opens. */
    object Purchased : BookContentAvailability()

    /** Part of the user's subscription: the book opens. */
    object InSubscription : BookContentAvailability()

    /** Can be bought; a sample may be offered. */
    object ForSale : BookContentAvailability()

    /** Not available to this user; a sample may be offered. */
    object NotAvailable : BookContentAvailability()
}
