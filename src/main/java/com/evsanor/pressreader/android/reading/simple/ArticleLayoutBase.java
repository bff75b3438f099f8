package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the views that show one article's text. A subclass that loads its text again on a
 * reload or a font-scale change overrides reload and applyFontScale; by default they do nothing.
 */
public abstract class ArticleLayoutBase extends FrameLayout {

    public ArticleLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reload() {
    }

    public void applyFontScale() {
    }
}
