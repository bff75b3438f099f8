package modules

/**
 * The script modules that a WebView loads; key is the module's name on the script side.
 */
enum class Module(val key: String) {
    Publication("publication"),
    Navigator("navigator");

    companion object
}

/**
 * Where a module's script is served: the bundled runtime assets (AssetWebResourceHandler).
 */
fun Module.Companion.url(module: Module): String =
    "https://assets.example/Runtime/WebView/${module.key}.js"
