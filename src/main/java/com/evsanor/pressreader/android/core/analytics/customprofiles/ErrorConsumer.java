package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.text.Editable;

import com.evsanor.pressreader.android.search.SearchAutoComplete;

/**
 * Error side of a suggestions load of SearchAutoComplete (kind 3, the only kind constructed): the
 * field and the query text the load started with are handed to SearchAutoComplete.onFilterError.
 */
public final class ErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {
    public final int kind;
    public final Object first;
    public final Object second;

    public ErrorConsumer(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Throwable th) {
        SearchAutoComplete.onFilterError((SearchAutoComplete) this.first, (Editable) this.second, th);
    }
}
