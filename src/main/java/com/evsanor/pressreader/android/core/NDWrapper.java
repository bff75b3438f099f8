package com.evsanor.pressreader.android.core;

/** A value that an inner class (a parser's or a dialog's listener) fills in or reads. */
public class NDWrapper<T> {
    public T value;

    public NDWrapper() {
    }

    public NDWrapper(T value) {
        this.value = value;
    }
}
