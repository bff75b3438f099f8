package app.auth2

import action.Handler
import state.LoadedState
import state.StateHolder

// The branch of TokenRequestCallable's type switch that no code in this part of the program constructs (nothing in
// the tree builds TokenRequestCallable; type 0, the OAuth token exchange, stays in place), kept verbatim.

            else -> {
                // extra must be a StateHolder whose state is a LoadedState, and input must be a
                // Handler. Anything else fails with ClassCastException.
                val payload = ((_ext as StateHolder).state as LoadedState).value
                (_input as Handler).handle(payload)
            }
