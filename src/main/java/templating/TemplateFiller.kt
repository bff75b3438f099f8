package templating

/**
 * Fills a tracking URL template: each placeholder key, such as "{cid}", is replaced by its value.
 */
object TemplateFiller {
    @JvmStatic
    fun fill(template: String, values: Map<String, String>): String {
        var result = template
        for ((key, value) in values) {
            result = result.replace(key, value)
        }
        return result
    }
}
