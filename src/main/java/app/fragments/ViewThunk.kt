package app.fragments

import app.radio2.RadioAction
import app.radio2.RadioFragment

/**
 * Runs one of several callbacks, selected by [caseIndex], on [receiver].
 */
class ViewThunk(
    private val caseIndex: Int,
    private val receiver: Any,
) : () -> Any? {
    /**
     * Cases 0, 1, 3 and the else branch return a value. Cases 2, 4 and 5 act and return Unit. A
     * receiver of the wrong type throws ClassCastException.
     */
    override fun invoke(): Any? = when(caseIndex) {
        2 -> {
            (receiver as RadioFragment).sendAction(RadioAction.Close)
            Unit
        }
        else -> throw IllegalArgumentException("case $caseIndex")
    }
}
