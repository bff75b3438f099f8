package util

/**
 * True when the text is neither null nor empty.
 */
fun CharSequence?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

/**
 * True when the text is neither null nor empty.
 */
fun CharSequence?.notNullOrEmpty(): Boolean = !isNullOrEmpty()
