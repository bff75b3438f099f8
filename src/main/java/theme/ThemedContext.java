package theme;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * A context that wraps another one with the given theme (popups and dialogs built in code use it).
 */
public class ThemedContext extends ContextThemeWrapper {

    public ThemedContext(Context base, int themeResId) {
        super(base, themeResId);
    }
}
