package app.pages;

import java.util.ArrayList;

/**
 * One page range of an issue's partial download (a PartialDownloadUrls/PageRange element): its
 * first and last page and the addresses of its parts, in the order the response lists them.
 */
public final class PageRange {
    public int from;
    public int to;
    public final ArrayList<String> values = new ArrayList<>();
}
