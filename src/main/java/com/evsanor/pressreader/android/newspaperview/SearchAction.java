package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Rect;
import android.graphics.RectF;
import android.sax.RootElement;
import android.util.Xml;
import app.article.CapitalizedText;
import app.article.Page;
import app.cache.file.IoUtils;
import app.feed.xml.ElementStartListener;
import app.ui2.StorageUtils;
import tasks.Completion;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import io.reactivex.functions.Action;
import logging.Logger;

/**
 * Finds the rectangles of a search text on a page from the words of the issue index's
 * <page>.words.xml (kept per page in the cache's HighlightCache), and hands them to the
 * SearchHighlightCache under the key, as the page's current matches.
 */
public final class SearchAction implements Action, Completion.Cancellation {
    public final SearchHighlightCache cache;
    public final Object target;
    public final Object pageRef;
    public final Object query;
    public final Object key;

    public SearchAction(SearchHighlightCache cache, Page page, String text, String key) {
        this.cache = cache;
        this.target = cache.highlights;
        this.pageRef = page;
        this.query = text;
        this.key = key;
    }

    @Override
    public void run() {
        loadHighlights(this);
    }

    /** A search disposed before it ends stores nothing. */
    @Override
    public boolean isCancelled() {
        return cache.page != pageRef;
    }

    @Override
    public void complete() {
        List<RectF> matches;
        synchronized (cache.highlights.rectCache) {
            matches = cache.highlights.rectCache.get((String) key);
        }
        synchronized (cache.cache) {
            cache.cache.put((String) key, matches);
        }
        cache.matches = matches;
    }

    /**
     * Fields are read as HighlightCache, Page, query string and rect-cache key; words are cached
     * per page index, rects per key.
     */
    public void loadHighlights(Completion.Cancellation abortSignal) {
                HighlightCache outer = (HighlightCache) target;
                Page page = (Page) pageRef;

                String query = (String) this.query;
                String uid = (String) key;
                String pageKey = page.index + "";
                List<CapitalizedText> text;
                // The locks cover only the get and put, so two loads of the same page can both
                // parse it, and the later put wins.
                synchronized (outer.wordCache) {
                    text = outer.wordCache.get(pageKey);
                }
                if (!abortSignal.isCancelled()) {
                    if (text == null) {
                        File folder = new File(page.issue.issue.getBaseDir(true), "index");
                        // For example, page 3 of an issue is looked up as <issue
                        // code>_p3.words.xml in the temp folder; it is extracted from the index
                        // archive only when missing.
                        File words = new File(StorageUtils.getSubdirectory("temp/index_word_highlight"),
                                String.format(Locale.US, "%s_p%d.words.xml", page.issue.issue.getIssueCode(), page.index));
                        if (folder.exists() && folder.length() != 0 && !words.exists()) {
                            try {
                                ArrayList<String> list = new ArrayList<String>();
                                list.add(words.getName());
                                IoUtils.extractEntries(folder, words.getParentFile(), list);
                            } catch (Throwable t) {
                                Logger.logError(t);
                            }
                        }
                        if (abortSignal.isCancelled()) {
                            return;
                        }
                        // An empty or partly filled list is cached even when the file is missing
                        // or parsing fails, so that page is not read again.
                        text = new ArrayList<CapitalizedText>();
                        if (words.exists()) {
                            InputStream in = null;
                            try {
                                in = new BufferedInputStream(new FileInputStream(words));
                                RootElement root = new RootElement("words");
                                root.getChild("word").setStartElementListener(new ElementStartListener(
                                        1, (java.io.Serializable) text));
                                root.getChild("word").getChild("rect").setStartElementListener(new RectElementListener(
                                        0, text));
                                Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());

                            } catch (Throwable t) {
                                Logger.logError(t);
                            } finally {
                                IoUtils.close(in);
                            }
                        }
                        synchronized (outer.wordCache) {
                            outer.wordCache.put(pageKey, text);
                        }
                    }
                    if (!abortSignal.isCancelled()) {
                        List<RectF> res = new ArrayList<RectF>();
                        for (CapitalizedText ct : text) {
                            if (abortSignal.isCancelled()) {
                                return;
                            }
                            String words = ct.text;
                            if (words != null && words.length() != 0 && !ct.items.isEmpty()) {
                                // A block qualifies when it contains any query part; rects are
                                // then collected for every query word, and the break keeps one
                                // block from being added twice.
                                for (String queryPart : query.toLowerCase().split(" ")) {
                                    if (words.toLowerCase().contains(queryPart)) {
                                        ArrayList<RectF> foundRects = new ArrayList<RectF>();
                                        for (String word : query.split(" ")) {
                                            if (word.length() == 0) {
                                                continue;
                                            }
                                            float lenght = CapitalizedText.paint.measureText(word);
                                            // Cancelling here only leaves the inner loops; the
                                            // next check of the outer loop returns.
                                            if (abortSignal.isCancelled()) {
                                                break;
                                            }
                                            int index = 0;
                                            int cursor;
                                            // Each search restarts one past the previous hit, so
                                            // overlapping occurrences are all found.
                                            for (index = 0; (cursor = ct.text.toLowerCase().indexOf(word.toLowerCase(), index)) != -1; index = cursor + 1) {
                                                if (abortSignal.isCancelled()) {
                                                    break;
                                                }
                                                // The hit's x offset is the measured width of the
                                                // text before it times ct.scale; for example, a
                                                // prefix width of 40 at scale 0.5 moves it 20 from
                                                // rect.left.
                                                float measuredCursor = CapitalizedText.paint.measureText(ct.text, 0, cursor);
                                                for (Rect rect : ct.items) {
                                                    RectF rectF = new RectF();
                                                    rectF.left = rect.left + measuredCursor * ct.scale;
                                                    rectF.top = rect.top;
                                                    rectF.bottom = rect.bottom;
                                                    rectF.right = rectF.left + lenght * ct.scale;
                                                    foundRects.add(rectF);
                                                }
                                            }
                                        }
                                        res.addAll(foundRects);
                                        break;
                                    }
                                }
                            }
                        }
                        // A cancelled load stores nothing in rectCache and never calls complete.
                        if (abortSignal.isCancelled()) {
                            return;
                        }
                        synchronized (outer.rectCache) {
                            outer.rectCache.put(uid, res);
                        }
                        abortSignal.complete();
                    }
                }
            }
}
