package app.callbacks6

import app.callback.SwitchedFunction
import app.ui2.Annotations

// Branches of CallbackAdapter's kind switches that no code in this part of the program constructs, kept verbatim.
// apply's kind 10 and test's kinds 2 and 9 (a home feed transform); built: 0 (ParallaxOverScrollView), 1, 5, 16, 18, 19.
            10 ->
                (target as HomeFeedTransform).invoke(t)
            2, 9 ->
                (target as HomeFeedTransform).invoke(t) as Boolean

// The rest of the Predicate side (test: kind 8 and else), moved later; no built kind uses CallbackAdapter as a Predicate.
    /**
     * Kinds 2 and 9 share HomeFeedTransform with apply's kind 10; the result must be a Boolean.
     */
    override fun test(t: Any): Boolean =
        when (kind) {
            8 ->
                (target as SwitchedFunction)(t) as Boolean
            else -> (target as Annotations.IsNotifyProperty)[t] as Boolean
        }
