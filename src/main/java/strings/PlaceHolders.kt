package strings

/**
 * The text with every placeholder that is a key of values (e.g. "{account_id}") replaced by its
 * value.
 */
fun String.replacePlaceHolders(values: Map<String, String>): String =
    values.entries.fold(this) { text, entry -> text.replace(entry.key, entry.value) }
