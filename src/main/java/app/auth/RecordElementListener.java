package app.auth;

import android.sax.EndTextElementListener;

import app.library.MyLibraryItemDownloader;
import app.ui2.MutableRef;

/**
 * kind 0 stores text in a MutableRef, and kind 1 queues a zoom address on the item download's
 * zoom section, duplicates kept.
 */
public final class RecordElementListener implements EndTextElementListener {

    public final int kind;
    public final Object target;

    public RecordElementListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void end(String body) {
        switch (kind) {
            case 0:
                ((MutableRef) target).value = body;
                return;
            case 1:
                {
                    ((MyLibraryItemDownloader) target).getThumbnailTask().pendingPages.add(body);
                    return;
                }
        }
    }
}
