/*
 * Type 0 copies the text into the current item's source and skips a null item.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.data.GiftAllocation;
import app.ui2.MutableRef;

public final class StringSetterListener implements EndTextElementListener {
    public final int type;
    public final Object output;

    public StringSetterListener(int type, Object output) {
        this.type = type;
        this.output = output;
    }

    @Override
    public final void end(String value) {
        switch (this.type) {
            case 0:
                Object item = ((MutableRef) this.output).value;
                if (item != null) {
                    ((LibraryItem) item).source = value;
                    break;
                }
                break;
            default:
                ((GiftAllocation.GiftAllocationListener) this.output).getClass();
                break;
        }
    }
}
