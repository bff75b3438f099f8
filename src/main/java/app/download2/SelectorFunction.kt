package app.download2

import app.articles4.UiExtensions
import logging.Logger
import androidx.fragment.app.FragmentTransaction

// One function object whose behaviour is chosen by the variant number
class SelectorFunction(val variant: Int): (Any?) -> Any? {
    override fun invoke(v: Any?): Any? {
        // Any variant other than 0 to 3 casts to AccountItem, and a wrong argument type throws
        // ClassCastException.
        return when (variant) {
            3 -> {
                UiExtensions.configureTransaction(v as FragmentTransaction)
                Unit
            }
            // The error half of the fire-and-forget profile refresh after a registration
            // (AuthorizationManager): the failure is only logged.
            5 -> {
                Logger.tree.logError(v as Throwable)
                Unit
            }
            else -> throw IllegalArgumentException("variant $variant")
        }
    }
}
