/*
 * Wires android.sax listeners so that parsing an expunge XML document fills the expunges list and
 * saves it when the root element ends.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.sax.Element;

import app.library.LibraryItem;

import app.ui2.MutableRef;

import java.util.ArrayList;

public final class ExpungeParser {
    public final ArrayList<Expunge> expunges = new ArrayList<>();

    public ExpungeParser(final LibraryItem libraryItem, final Element root) {
        root.setEndElementListener(new ExpungeSaver(this, libraryItem));

        // These holders pass state between listeners. Each Page passes its page number to its
        // Expunge children, and each Expunge passes itself to its Rect children, which relies on
        // the document's nesting order.
        final MutableRef<Integer> pageHolder = new MutableRef<>();
        final MutableRef<Expunge> expungeHolder = new MutableRef<>();

        Element page = root.getChild("http://tempuri.org/", "Page");
        page.setStartElementListener(new PageNumberListener(pageHolder));
        Element expunge = page.getChild("http://tempuri.org/", "Expunge");
        expunge.setStartElementListener(new ExpungeStartListener(this, expungeHolder, libraryItem, pageHolder));
        Element rect = expunge.getChild("http://tempuri.org/", "Rect");
        rect.setEndTextElementListener(new RectTextListener(expungeHolder, 0));
    }
}
