package yo;

import java.util.Objects;

/** Compiler-made equality check: whether the two values are equal (both null counts as equal). */
public final class h_2 {

    private h_2() {
    }

    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
