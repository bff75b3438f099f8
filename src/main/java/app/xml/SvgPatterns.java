/*
 * Regexes capturing the quoted width and height attribute values.
 */
package app.xml;

import kotlin.text.Regex;

public final class SvgPatterns {
    public static final Regex widthPattern = new Regex(" width=\"([^\"]+)\"");
    public static final Regex heightPattern = new Regex(" height=\"([^\"]+)\"");
}
