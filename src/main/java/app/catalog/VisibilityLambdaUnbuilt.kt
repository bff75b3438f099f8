package app.catalog

import app.details.PublicationDetailsAction

// Branches of VisibilityLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: else

            else -> {
                p as Boolean; (content as (PublicationDetailsAction) -> Unit)(PublicationDetailsAction.SubscribeRequested)
            }
