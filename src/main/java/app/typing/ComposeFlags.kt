package app.typing

/** The changed flags a compiler-made Compose lambda passes on (see [ComposeKeys]). */
fun updateChangedFlags(flags: Int): Int = ComposeKeys.keyOf(flags)
