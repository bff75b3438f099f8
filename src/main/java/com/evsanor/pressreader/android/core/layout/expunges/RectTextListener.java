package com.evsanor.pressreader.android.core.layout.expunges;

import android.sax.EndTextElementListener;

import app.library.LibraryItem;

import app.article.LayoutRect;

import app.ui2.MutableRef;

public final class RectTextListener implements EndTextElementListener {
    public final MutableRef holder;
    public final int kind;

    public RectTextListener(final MutableRef holder, final int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void end(final String value) {
        // kind selects how the element text is applied to the held value
        switch (kind) {
            // Appends the parsed rect to the expunge that is currently held.
            case 0:
                ((Expunge) holder.value).rects.add(LayoutRect.parse(value));
                break;
            // Replaces the held value with the raw element text.
            case 1:
                holder.value = value;
                break;
            default:
            {
                // Only the exact text "1" sets evernoteDisabled, and any other text clears it. An empty
                // holder is ignored.
                LibraryItem libraryItem = (LibraryItem) holder.value;
                if (libraryItem != null) {
                    libraryItem.evernoteDisabled = "1".equals(value);
                }
                break;
            }
        }
    }
}
