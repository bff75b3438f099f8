package app.data;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.net.RestRequest;

import io.reactivex.internal.operators.flowable.FlowableSingle;

import io.reactivex.internal.operators.single.SingleMap;

public final class SearchRequests {

    public static SingleMap getRecommendations(int maxItems, String pattern) {

        var request = new RestRequest(androidx.car.app.model.AppHelpers.a(), "fts/GetRecommendation");
        request.addQueryParameter("pattern", pattern);
        // maxItems is sent unchanged as rowCount.
        request.addQueryParameter("rowCount", String.valueOf(maxItems));

        var source = request.get();
        // The reply is an array of terms (as the search history's), kept in order as SearchTerms; a null reply is none.
        io.reactivex.functions.Function<com.google.gson.JsonElement, java.util.List<SearchTerm>> toTerms = json -> {
            java.util.List<SearchTerm> terms = new java.util.ArrayList<>();
            if (json != null && json.isJsonArray())
                for (com.google.gson.JsonElement term : json.getAsJsonArray())
                    terms.add(new SearchTerm(term.getAsString()));
            return terms;
        };
        var mapped = new SingleMap<>(source, toTerms);
        return mapped;
    }

    public static io.reactivex.Single removeSearchHistory(int searchArea) {

        var request = new RestRequest(androidx.car.app.model.AppHelpers.a(), "fts/RemoveHistory");
        request.addQueryParameter("SearchArea", String.valueOf(searchArea));

        // Only SearchArea is sent, and the response is not mapped.
        var async = request.get();
        return async;
    }

    /** Removes the whole search history of the service (no SearchArea: every area). */
    public static io.reactivex.Single deleteSearchHistory(com.evsanor.pressreader.android.core.Service service) {
        return new RestRequest(service, "fts/RemoveHistory").get();
    }

    public static SingleMap getSearchHistory(int searchArea, int maxItems, String pattern) {

        var request = new RestRequest(androidx.car.app.model.AppHelpers.a(), "fts/GetHistory");
        // Only the history lookup sets useContentProxy=true.
        request.addQueryParameter("useContentProxy", String.valueOf(true));
        request.addQueryParameter("SearchArea", String.valueOf(searchArea));
        request.addQueryParameter("pattern", pattern);
        request.addQueryParameter("rowCount", String.valueOf(maxItems));

        var source = request.get();
        var mapped = new SingleMap<>(source, new androidx.activity.TypeSwitchCallback(6));
        return mapped;
    }

    /**
     * One page of an article search: the query text and mode, the page's offset and size and the
     * sort order (Relevance or Date). The reply is the JSON object the articles search reads
     * (items: feed blocks, continuationToken: the next page's offset, queryTokens: the matched terms).
     */
    public static io.reactivex.Single<com.google.gson.JsonElement> searchArticles(app.client.ArticleLinkAction query, int offset, int count, CatalogSortOrder sort) {

        var request = new RestRequest(androidx.car.app.model.AppHelpers.a(), "fts/SearchArticles");
        request.addQueryParameter("query", query.getText());
        request.addQueryParameter("mode", String.valueOf(query.getMode()));
        request.addQueryParameter("offset", String.valueOf(offset));
        request.addQueryParameter("rowCount", String.valueOf(count));
        request.addQueryParameter("orderBy", sort.name());
        return request.get();
    }

    public static final class SearchTerm {

        public final String text;

        public SearchTerm(String text) {
            this.text = text;
        }

        @Override
        public final String toString() {
            String text = this.text;
            // A null or empty text falls back to Object.toString, which gives the class name and
            // hash code.
            return !TextUtils.isEmpty(text) ? text : super.toString();
        }
    }
}
