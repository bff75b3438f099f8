/*
 * Holds one stored search text; the empty constructor leaves text null.
 */
package app.search;

public final class SearchHistoryItem {
    public String text;

    public SearchHistoryItem() {

    }

    public SearchHistoryItem(String text) {
        this.text = text;
    }
}
