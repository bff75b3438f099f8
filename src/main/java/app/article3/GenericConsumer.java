/*
 * Holds two string-building helpers and an RxJava consumer whose accept casts its value according
 * to kind and then discards it.
 */
package app.article3;

import com.google.gson.JsonElement;


public final class GenericConsumer implements io.reactivex.functions.Consumer {
    public final int kind;

    public GenericConsumer(int i) {
        this.kind = i;
    }

    /**
     * Appends the flag as "true" or "false" and then the character, and returns the builder's
     * whole content; for example "x" with true and ';' gives "xtrue;".
     */
    public static String appendFlagAndChar(StringBuilder builder, boolean flag, char c) {
        builder.append(flag);
        builder.append(c);
        return builder.toString();
    }

    /**
     * For example, (3, 4, "[", ",", "]") gives a builder holding "[3,4]".
     */
    public static StringBuilder buildLabel(int first, int second, String prefix, String separator, String suffix) {
        return new StringBuilder(prefix).append(first).append(separator).append(second).append(suffix);
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 0:
                JsonElement element = (JsonElement) obj;
                return;
            case 3:
                return;
            default:
                // Any kind other than 0 and 3 needs an int[]; any other type throws
                // ClassCastException.
                int[] iArr = (int[]) obj;
                return;
        }
    }


    /**
     * The second argument is ignored.
     */
    public GenericConsumer(int i, Object obj) {
        this.kind = i;
    }
}
