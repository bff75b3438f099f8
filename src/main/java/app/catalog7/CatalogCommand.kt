/*
 * Holds a parsed server command: its kind and optional trimmed data text.
 */
package app.catalog7

class CatalogCommand {
    enum class CommandType {
        Alert,
        ReloadCatalog,
        Action;

        companion object
    }

    var type: CommandType? = null
    var data: String? = null
}
