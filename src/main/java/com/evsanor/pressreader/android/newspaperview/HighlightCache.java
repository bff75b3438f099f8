package com.evsanor.pressreader.android.newspaperview;

import android.graphics.RectF;

import java.util.HashMap;
import java.util.List;

import app.article.CapitalizedText;

/**
 * What the page word search keeps: the words of each page (by page index) and the rectangles
 * found for each search (by page index and query).
 */
public final class HighlightCache {
    public final HashMap<String, List<CapitalizedText>> wordCache = new HashMap<>();
    public final HashMap<String, List<RectF>> rectCache = new HashMap<>();
}
