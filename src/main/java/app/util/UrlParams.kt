package app.util

/**
 * The parameters of a query string such as an install referrer, "a=1&b=2", by name. Values are
 * kept as they stand, still URL-encoded; a name without "=" maps to an empty value.
 */
object UrlParams {
    @JvmStatic
    fun parse(query: String): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        for (part in query.split('&')) {
            if (part.isEmpty()) continue
            val eq = part.indexOf('=')
            if (eq < 0) {
                params[part] = ""
            } else {
                params[part.substring(0, eq)] = part.substring(eq + 1)
            }
        }
        return params
    }
}
