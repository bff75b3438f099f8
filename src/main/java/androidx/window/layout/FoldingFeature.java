/*
 * Extends DisplayFeature for a fold with getOrientation and a(), while Orientation and b_2 are
 * sets of string-labelled constants (HORIZONTAL and VERTICAL, FLAT and HALF_OPENED) whose toString
 * returns the label.
 */
package androidx.window.layout;

public interface FoldingFeature extends DisplayFeature {

    public static final class Orientation {
        public static final Orientation HORIZONTAL = new Orientation("HORIZONTAL");
        public static final Orientation VERTICAL = new Orientation("VERTICAL");

        public final String a;

        /**
         * equals is not overridden, so values compare by identity, and a new instance with the
         * same label is not equal to the constant.
         */
        public Orientation(String str) {
            this.a = str;
        }

        @Override
        public final String toString() {
            return this.a;
        }
    }

    Orientation getOrientation();

    boolean a();

    public static final class b_2 {
        public static final b_2 FLAT = new b_2("FLAT");
        public static final b_2 HALF_OPENED = new b_2("HALF_OPENED");

        public final String a;

        public b_2(String str) {
            this.a = str;
        }

        @Override
        public final String toString() {
            return this.a;
        }
    }
}
