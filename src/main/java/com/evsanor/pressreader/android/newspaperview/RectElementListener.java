package com.evsanor.pressreader.android.newspaperview;

import android.sax.StartElementListener;

import app.article.CapitalizedText;
import app.article.LayoutRect;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * The start of a word's {@code <rect>} in a page's words.xml (SearchAction's search highlights): the rect is added to
 * the word the {@code <word>} listener (ElementStartListener kind 1) added last. It is read as the tree's page readers
 * read a rect attribute ("rect" = "left top width height", LayoutRect.parse, as PageAttributesListener and
 * core.layout.Page do); no file shows a words.xml, so the attribute name is a guess. Kind 0 is the only kind built.
 */
public final class RectElementListener implements StartElementListener {

    public final int kind;
    public final List<CapitalizedText> words;

    public RectElementListener(int kind, List<CapitalizedText> words) {
        this.kind = kind;
        this.words = words;
    }

    @Override
    public void start(Attributes attributes) {
        // A rect outside a word, or one that does not parse, is skipped.
        if (words.isEmpty()) {
            return;
        }
        LayoutRect rect = LayoutRect.parse(attributes.getValue("rect"));
        if (rect != null) {
            words.get(words.size() - 1).items.add(rect.toRect());
        }
    }
}
