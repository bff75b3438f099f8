/*
 * Returns a fresh LoadParams.Builder for configuring how a PDF is opened.
 */
package app.pdf;

import android.graphics.pdf.LoadParams;

public final class LoadParamsFactory {
    public static LoadParams.Builder newBuilder() {
        return new LoadParams.Builder();
    }
}
