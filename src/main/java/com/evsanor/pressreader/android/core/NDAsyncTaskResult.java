package com.evsanor.pressreader.android.core;

/** What an AsyncTask's background work hands to onPostExecute: its result, or the exception it failed with. */
public class NDAsyncTaskResult<T> {
    private final T result;
    private final Exception error;

    public NDAsyncTaskResult(T result) {
        this.result = result;
        this.error = null;
    }

    public NDAsyncTaskResult(Exception error) {
        this.result = null;
        this.error = error;
    }

    /** The result; the background work's exception is thrown here. */
    public T getResult() throws Exception {
        if (error != null) {
            throw error;
        }
        return result;
    }
}
