package libraryitems

/**
 * The billing of library items, handed to the library screen with its other dependencies; the
 * screen only holds it.
 */
class BillingManager
