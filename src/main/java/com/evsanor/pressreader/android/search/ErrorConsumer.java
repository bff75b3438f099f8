package com.evsanor.pressreader.android.search;

import android.text.Editable;

import io.reactivex.functions.Consumer;

/**
 * The error side of a search field's suggestions load (kind 3, target the SearchAutoComplete, value
 * the text the load was for): hands the failure on to SearchAutoComplete.onFilterError.
 */
public final class ErrorConsumer implements Consumer<Throwable> {
    private final int kind;
    private final Object target;
    private final Object value;

    public ErrorConsumer(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void accept(Throwable error) {
        SearchAutoComplete.onFilterError((SearchAutoComplete) target, (Editable) value, error);
    }
}
