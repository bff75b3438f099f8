/*
 * Keeps one ContextWrapper, fixed at construction, for later readers.
 */
package app.di5;

import android.content.ContextWrapper;

public final class ContextHolder {
    public final ContextWrapper context;

    public ContextHolder(ContextWrapper context) {
        this.context = context;
    }
}
