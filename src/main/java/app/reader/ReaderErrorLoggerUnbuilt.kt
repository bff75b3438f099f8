package app.reader

import app.database.QueryFields
import app.events.ServicePair

// Branches of ReaderErrorLogger's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 4 (a service pair's name) and 6 (query fields' id)

private fun describeKind(kind: Int, arg: Any?): Any? {
        when (kind) {
            4 -> {
                val pair = arg as ServicePair
                return pair.service.name
            }
            6 -> {
                val fields = arg as QueryFields
                // Maps the query fields to their id only.
                return fields.id
            }
        }
    return null
}
