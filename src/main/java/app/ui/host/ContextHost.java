/*
 * Host contract giving callers an Android Context and a refresh hook.
 */
package app.ui.host;

import android.content.Context;

public interface ContextHost {
    Context getContext();

    void refresh();
}
