/*
 * Records each Page element's PageNumber in the shared holder, so every Expunge inside that page
 * reads it as its page number.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import app.ui2.MutableRef;

public final class PageNumberListener implements StartElementListener {
    public final MutableRef<Integer> pageHolder;

    public PageNumberListener(final MutableRef<Integer> holder) {
        pageHolder = holder;
    }

    @Override
    public void start(final Attributes attrs) {
        // A missing or non-numeric attribute throws NumberFormatException.
        Integer value = Integer.valueOf(attrs.getValue("PageNumber"));
        this.pageHolder.value = value;
    }
}
