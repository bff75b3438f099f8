package app.common

import app.net.RetryPolicy

/**
 * Compiler-made value initializer (a lazy's), [kind] naming the call site. Kind 3: the publications
 * search's retry policy (PublicationsSearchViewModel.retryPolicy), the rule the program's feeds
 * retry failed requests by: up to three more attempts, two seconds apart (LanguageFeed).
 */
class ValueSupplier(@JvmField val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        3 -> RetryPolicy(3, 2000)
        else -> throw IllegalArgumentException("kind $kind")
    }
}
