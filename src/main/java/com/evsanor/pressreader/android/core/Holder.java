package com.evsanor.pressreader.android.core;

/**
 * A mutable slot that lets a callback hand a value back to the code that created it.
 */
public final class Holder<T> {
    public T value;

    public Holder() {
    }

    public Holder(T value) {
        this.value = value;
    }
}
