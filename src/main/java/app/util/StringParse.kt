package app.util

/**
 * "true" or "false" (any case) as a Boolean; any other text gives [default].
 */
fun String.parseBoolean(default: Boolean): Boolean = when {
    trim().equals("true", ignoreCase = true) -> true
    trim().equals("false", ignoreCase = true) -> false
    else -> default
}

/**
 * The text as an Int; text that is no number gives [default].
 */
fun String.parseInt(default: Int): Int = trim().toIntOrNull() ?: default

/**
 * The text as a Double; text that is no number gives [default].
 */
fun String.toDoubleOrDefault(default: Double): Double = trim().toDoubleOrNull() ?: default
