package app.callbacks6

import app.callback.SwitchedFunction
import app.ui2.Annotations

// Branches of CallbackAdapter's kind switch that no code in this part of the program constructs, kept verbatim.
// The Predicate side (test): kinds 8 and else; built kinds are 0 (over-scroll), 5, 16, 18, 19.

    /**
     * Kinds 2 and 9 share HomeFeedTransform with apply's kind 10; the result must be a Boolean.
     */
    override fun test(t: Any): Boolean =
        when (kind) {
            8 ->
                (target as SwitchedFunction)(t) as Boolean
            else -> (target as Annotations.IsNotifyProperty)[t] as Boolean
        }
