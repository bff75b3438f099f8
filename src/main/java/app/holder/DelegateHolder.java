/*
 * Holds a single ReaderSettings reference that is fixed at construction.
 */
package app.holder;

import app.device.ReaderSettings;

public final class DelegateHolder {
    public final ReaderSettings delegate;

    public DelegateHolder(ReaderSettings delegate) {
        this.delegate = delegate;
    }
}
