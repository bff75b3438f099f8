package app.mappers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.articles.FilterState;

/**
 * Kind 3: the answer of a page set's creation (POST v1/pagesets/) as the created page set, whose
 * id is the answer's "id" (PageSetRequests.createIssueRequest).
 */
public final class Interpolator implements io.reactivex.functions.Function<JsonElement, FilterState> {
    public final int kind;

    public Interpolator(int kind) {
        this.kind = kind;
    }

    @Override
    public FilterState apply(JsonElement reply) {
        JsonObject created = reply.getAsJsonObject();
        FilterState pageSet = new FilterState();
        pageSet.articleId = created.get("id").getAsString();
        return pageSet;
    }
}
