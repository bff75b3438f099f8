package com.evsanor.pressreader.android.query;

import app.article.Article;
import org.json.JSONObject;

/**
 * What a text-view page is opened with: a search query, a profile to show, extra parameters
 * (e.g. an opinion) or the article of a SmartFlow page.
 */
public class SearchArgs {
    private String query;
    private JSONObject params;
    /**
     * The article a SmartFlow page opens with.
     */
    public Article article;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    /**
     * Arguments opening a profile page; a null id opens the signed-in user's own profile.
     */
    public static SearchArgs forProfile(String profileId, String title) {
        SearchArgs args = new SearchArgs();
        JSONObject params = new JSONObject();
        try {
            params.putOpt("profileId", profileId);
            params.putOpt("title", title);
        } catch (org.json.JSONException ignored) {
        }
        args.params = params;
        return args;
    }
}
