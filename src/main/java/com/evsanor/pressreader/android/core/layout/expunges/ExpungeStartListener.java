/*
 * Creates an Expunge from the attributes of each Expunge start tag, tags it with the library item
 * and the current page, and appends it to the parser's list. Storing it in expungeHolder lets the
 * following Rect elements add their rectangles to it.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.sax.StartElementListener;

import app.library.LibraryItem;

import app.ui2.MutableRef;

import org.xml.sax.Attributes;

public final class ExpungeStartListener implements StartElementListener {
    public final ExpungeParser parser;
    public final MutableRef<Expunge> expungeHolder;
    public final LibraryItem libraryItem;
    public final MutableRef<Integer> pageHolder;

    public ExpungeStartListener(
        final ExpungeParser parser,
        final MutableRef<Expunge> expungeHolder,
        final LibraryItem libraryItem,
        final MutableRef<Integer> pageHolder) {
        this.parser = parser;
        this.expungeHolder = expungeHolder;
        this.libraryItem = libraryItem;
        this.pageHolder = pageHolder;
    }

    @Override
    public void start(final Attributes attrs) {
        final Expunge expunge = new Expunge();
        expungeHolder.value = expunge;
        // modifiedTime is the key that ExpungeLoader later queries by.
        expunge.libraryItemId = libraryItem.modifiedTime;
        expunge.pageNumber = pageHolder.value;
        expunge.label = attrs.getValue("Label");
        expunge.labelOrientation = Integer.parseInt(attrs.getValue("LabelOrientation"));
        expunge.fontName = attrs.getValue("FontName");
        expunge.fontSize = Integer.parseInt(attrs.getValue("FontSize"));
        // OR-ing with 0xFF000000 forces full alpha on the color; for example, 255 becomes
        // 0xFF0000FF.
        expunge.fontColor = Integer.parseInt(attrs.getValue("FontColor")) | 0xFF000000;
        // valueOf needs the exact constant name, such as Solid or Thick, and parseInt needs a
        // numeric string; otherwise parsing throws.
        expunge.borderStyle = Expunge.BorderStyle.valueOf(attrs.getValue("BorderStyle"));
        expunge.borderThickness = Expunge.BorderThickness.valueOf(attrs.getValue("BorderThickness"));
        expunge.borderColor = Integer.parseInt(attrs.getValue("BorderColor")) | 0xFF000000;
        expunge.fillColor = Integer.parseInt(attrs.getValue("FillColor")) | 0xFF000000;

        parser.expunges.add(expunge);
    }
}
