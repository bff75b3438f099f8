package app.xml;

import app.regex.RegexPattern;

public final class SvgPatterns {
    /**
     * The leading space stops "stroke-width" from matching. Group 1 is the raw value, units
     * included.
     */
    public static final RegexPattern widthPattern = new RegexPattern(" width=\"([^\"]+)\"");
    public static final RegexPattern heightPattern = new RegexPattern(" height=\"([^\"]+)\"");
}
