package app.client.shared.core.search;

import org.json.JSONObject;

/**
 * A search the flow runs: the text typed, and named parameters (for example "profileId" and
 * "bookmarkId" when the query opens a profile).
 */
public class SearchQuery {
    public final String text;
    public final JSONObject params = new JSONObject();

    public SearchQuery(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
