package app.strings;

import app.unit.DpValue;

/**
 * Writes dp values into the data classes' toString text.
 */
public final class DpStrings {
    private DpStrings() {
    }

    /** Appends the value as a dp string, then the next field's label. */
    public static void appendDp(float value, StringBuilder sb, String label) {
        sb.append(DpValue.toDpString(value));
        sb.append(label);
    }
}
