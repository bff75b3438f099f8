/*
 * Holds two raw lists, entries and pages, with no behaviour of its own.
 */
package app.cache.pages;

import java.util.ArrayList;

public final class PageData {
    public ArrayList entries;
    public ArrayList pages;
}
