package app.compose3;

import androidx.compose.runtime.internal.ComposableLambda;

public final class BackIconHolder {
    /**
     * One shared instance created at class load, wrapping a single BackIconContent.
     */
    public static final b_2 backIcon = new b_2(false, 37530620, new BackIconContent());
}
