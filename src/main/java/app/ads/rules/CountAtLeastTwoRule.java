package app.ads.rules;

import app.feed.item.ArticleItem;

import collections.CollectionsKt2;

import filter.ListItemFilter;

import java.util.LinkedList;

public final class CountAtLeastTwoRule implements ListItemFilter {
    @Override
    public final int getType() {
        return 203;
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final boolean accepts(LinkedList linkedList) {
        // Passes with two or more ArticleItems; items of other types in the list are ignored.
        return CollectionsKt2.filterIsInstance(linkedList, ArticleItem.class).size() >= 2;
    }
}
