/*
 * Parses element text as an int into the shared ref. Non-numeric text throws NumberFormatException
 * and leaves the ref unchanged.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.ui2.MutableRef;

public final class IntegerListener implements EndTextElementListener {
    public final MutableRef result;

    public IntegerListener(MutableRef result) {
        this.result = result;
    }

    @Override
    public final void end(String body) {
        Integer value = Integer.parseInt(body);
        result.value = value;
    }
}
