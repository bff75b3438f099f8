package com.evsanor.pressreader.android.mylibrary;

/**
 * What the library list shows: the order of its items and the search query (empty for none),
 * set by MyLibraryLayout from the filter string it is opened with.
 */
public class LibraryFilter {
    public enum OrderType {
        OrderDate
    }

    public final OrderType orderType;
    public String query;

    public LibraryFilter(OrderType orderType) {
        this.orderType = orderType;
    }
}
