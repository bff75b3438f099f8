package app.callbacks2

import app.callbacks6.HubFlowAdapter

// Branches of CallbackRouter's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 3

            // Kind 3 hands the emitter to loadNewspapers, which decides when completion is
            // signalled.
            3 -> (owner as HubFlowAdapter).loadNewspapers(argument as List<*>, callback)
