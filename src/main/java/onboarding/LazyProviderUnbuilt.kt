package onboarding

import app.details.PublicationDetailsFragment
import androidx.room.Database
import storage.StatementHolder

// Branches of LazyProvider's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 1, 3

            1 -> {
                // Null when the fragment has no arguments or no issue_cid entry.
                return (owner as PublicationDetailsFragment).arguments?.getString("issue_cid")
            }
            3 -> {
                val holder = owner as StatementHolder
                val query = holder.buildQuery()
                val database = holder.database as Database
                // Thread and transaction are checked before the statement is compiled on the
                // writable database. Each call compiles a new statement.
                database.checkThread()
                database.checkTransaction()
                return database.helper()
                    .writable()
                    .compile(query)
            }
