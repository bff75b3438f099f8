/*
 * Holds one expunge region of a page: its label text and font, its border and fill styling, and
 * the rectangles it covers.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import app.article.LayoutRect;

import java.util.ArrayList;
import java.util.List;

public final class Expunge {
    public enum BorderStyle {
        None,
        Solid
    }

    public long libraryItemId;
    public int pageNumber;

    public String label;
    public int labelOrientation;
    public String fontName;
    public int fontSize;
    public int fontColor;
    public BorderStyle borderStyle;
    public BorderThickness borderThickness;
    public int borderColor;
    public int fillColor;

    public List<LayoutRect> rects = new ArrayList<>();

    /**
     * Stored by ordinal and drawn with a border width of ordinal plus one, so reordering the
     * constants changes both saved data and rendering.
     */
    public enum BorderThickness {
        Thin,
        Medium,
        Thick
    }
}
