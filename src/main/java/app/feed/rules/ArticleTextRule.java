package app.feed.rules;

import kotlin.collections.CollectionsKt;
import app.article.ArticleText2;
import app.feed.item.ArticleItem;


import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Mode 0 needs five ArticleItems and a long enough first article; other modes need two, with
 * an image on the second.
 */
public final class ArticleTextRule implements ListItemFilter {
    // Selects which of the two layouts this rule checks.
    public final int mode;

    public ArticleTextRule(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean accepts(LinkedList list) {
        switch (mode) {
            case 0: {
                ArrayList items = CollectionsKt.filterIsInstanceTo(list, new ArrayList<ArticleItem>(), ArticleItem.class);
                boolean accepted = false;
                if (items.size() >= 5) {
                    ArticleText2 articleText = ((ArticleItem) items.get(0)).article.getText(true);
                    String text;
                    int length;
                    if (articleText != null && (text = articleText.text) != null) {
                        length = text.length();
                    } else {
                        length = 0;
                    }
                    // Weighted text length plus the summary length
                    double weighted = length * 1.5;
                    String summary = ((ArticleItem) items.get(0)).article.getSummary();
                    // Missing text counts as length 0, leaving only the summary. Example: 220
                    // characters give 330, plus a 20-character summary gives 350, which passes.
                    if (weighted + (summary != null ? summary.length() : 0) >= 350.0) {
                        accepted = true;
                    }
                }
                return accepted;
            }
            default: {
                ArrayList items = CollectionsKt.filterIsInstanceTo(list, new ArrayList<ArticleItem>(), ArticleItem.class);
                if (items.size() >= 2 && ((ArticleItem) items.get(1)).article.image != null) {
                    return true;
                }
                return false;
            }
        }
    }

    @Override
    public final int getType() {
        switch (mode) {
            case 0:
                // Type and count pair with the accept mode: 312 with 5, otherwise 209 with 2.
                return 312;
            default:
                return 209;
        }
    }

    @Override
    public final int getCount() {
        switch (mode) {
            case 0:
                return 5;
            default:
                return 2;
        }
    }
}
