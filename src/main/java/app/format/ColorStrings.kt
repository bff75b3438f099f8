package app.format

/** Appends a packed colour as Compose prints it, then the next label. */
object ColorStrings {
    @JvmStatic
    fun appendColor(color: Long, label: String, sb: StringBuilder) {
        sb.append(graphics.Color.toColorString(color)).append(label)
    }
}
