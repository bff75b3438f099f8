/*
 * Splits text into word tokens for time estimates by turning common separators, quotes and slashes
 * into spaces and then splitting on whitespace. Commas, periods and hyphens are counted in the
 * unmodified text, so they still add their fixed pauses.
 */
package app.speech

internal class TextStatistics(text: String) {
    val words: List<String> = Regex(
        "\\s+" )
        .split(
            text
                .replace( ", ", " " )
                .replace( ". ", " " )
                .replace( ".\n", " " )
                .replace( "\u201c" , " " )
                .replace( "\u201d" , " " )
                .replace( "\"", " " )
                .replace( ".\t", " " )
                .replace( "- ", " " )
                .replace( "/", " " )
                .replace( "\\", " " ), 0 )

    val commaCount: Int = text.count { it == ',' }
    val periodCount: Int = text.count { it == '.' }
    val hyphenCount: Int = text.count { it == '-' }
}
