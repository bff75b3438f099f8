package app.feed.rules;

import app.feed.item.ArticleItem;

import collections.CollectionsKt2;

import filter.ListItemFilter;

import java.util.LinkedList;

public final class TripleItemRule implements ListItemFilter {
    @Override
    public final boolean accepts(LinkedList list) {
        // Only the number of ArticleItems matters; their content is never checked.
        if (CollectionsKt2.filterIsInstance(list, ArticleItem.class).size() < 3) {
            return false;
        }
        return true;
    }

    @Override
    public final int getType() {
        return 301;
    }

    @Override
    public final int getCount() {
        return 3;
    }
}
