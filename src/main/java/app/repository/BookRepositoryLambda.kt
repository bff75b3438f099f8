package app.repository

import app.catalog.cache.PublicationsSearchViewModel2
import app.ui2.Resource

/**
 * kind selects the branch and fixes the types expected in input, extra and owner.
 */
class BookRepositoryLambda(
    val kind: Int,
    val extra: Any?,
    val owner: Any?,
) : (Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any {
        return when (kind) {
            2 -> {
                val viewModel = extra as PublicationsSearchViewModel2
                // Clears the pending state only if it is still the one this call was made for.
                if (viewModel.state.value == owner) {
                    val state = viewModel.state
                    val current = state.value
                    state.setValue(current?.let { Resource.copyWith(it, "", true) })
                }
                Unit
            }
            else -> Unit
        }
    }
}
