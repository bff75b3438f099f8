package com.evsanor.pressreader.android.core.util;

/**
 * Escapes text for an XML attribute or element body (the request bodies HttpRequestHelper builds).
 */
public final class XmlEscaper {

    private XmlEscaper() {
    }

    /** The five XML special characters become entities; a null value gives an empty string. */
    public static String escape(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
