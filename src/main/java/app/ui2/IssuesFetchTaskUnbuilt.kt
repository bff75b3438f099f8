package app.ui2

import catalog3.ServiceSessions

// Branches of IssuesFetchTask's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: else

            else -> {
                // valid stays null when there is no session, so callers can tell a missing session
                // from an invalid one.
                val session = ServiceSessions.get(arg as Service, false)
                var valid: Boolean? = null
                if (session != null) {
                    valid = session.isValid()
                }
                Pair(session, valid)
            }
