package app.search2;

import app.callbacks7.Runnable2;

/**
 * Holds no state, so every instance behaves the same.
 */
public final class StaticFieldReader implements Runnable2 {
    @Override
    public final void run() {
        // Only reads the static field; the value is not used
        int value = ArticleOptionsPopup.DEFAULT_VALUE;
    }
}
