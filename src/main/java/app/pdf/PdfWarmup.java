package app.pdf;

/**
 * Has no state; its only member is the empty static warmUp.
 */
public final class PdfWarmup {

    // Intentionally does nothing.
    public static void warmUp() {
    }
}
