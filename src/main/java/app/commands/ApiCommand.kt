package app.commands

import com.google.gson.JsonObject

/**
 * A command for a service's command API (used where the REST API is off): the command's [name] and its JSON
 * parameters, sent as {"command": name, "params": {...}}.
 */
open class ApiCommand(@JvmField val name: String) {

    /** The command's parameters. */
    @JvmField
    var params: JsonObject = JsonObject()

    /** The command as sent to the service. */
    open fun toJson(): JsonObject = JsonObject().apply {
        addProperty("command", name)
        add("params", params)
    }
}
