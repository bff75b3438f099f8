/*
 * No-argument callback whose caseIndex selects the action run on receiver, which is cast to the
 * type that case needs. A mismatched pairing fails with ClassCastException. Case 0 and the
 * fallback return a value, while cases 1 to 4 perform a side effect and return Unit.
 */
package app.catalog.ui

import app.settings.viewmodel.SettingsFragment

class ZeroArgDispatch(private val caseIndex: Int, private val receiver: Any) : () -> Any {
    override fun invoke(): Any {
        when (caseIndex) {
            0 -> {
                val fragment = receiver as BooksFragment
                return fragment.viewModelProvider
            }
            1 -> {
                val onClose = receiver as (Any) -> Unit
                // Passes the stored callback an EventOpenRequest built from 2 and false.
                onClose.invoke(EventOpenRequest(2, false))
                return Unit
            }
            2 -> {
                val fragment = receiver as PaymentFragment
                fragment.deliverResult(0, null)
                return Unit
            }
            3 -> {
                val block = receiver as () -> Unit
                block()
                return Unit
            }
            4 -> {
                val fragment = receiver as SettingsFragment
                fragment.getViewModel().channel.close()
                return Unit
            }
            else -> {
                val viewModel = receiver as ArticleViewModel
                return viewModel.provider.get()
            }
        }
    }
}
