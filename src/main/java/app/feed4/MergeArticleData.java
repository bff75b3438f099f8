/*
 * Fills article blocks that lack data with articles from a fetch response, then publishes the
 * blocks and returns the same array, changed in place.
 */
package app.feed4;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.reactivex.functions.Function;

import java.util.HashMap;

/**
 * Merges fetched article data into the blocks that have none, then publishes the blocks.
 */
public final class MergeArticleData implements Function {
    public final HomeFeed provider;
    public final JsonArray items;
    public final int page;

    public MergeArticleData(HomeFeed provider, JsonArray items, int page) {
        this.provider = provider;
        this.items = items;
        this.page = page;
    }

    @Override
    public final Object apply(Object result) {
        JsonElement data = (JsonElement) result;

        // Without an "Articles" array, or with an empty one, no block changes, yet the blocks are
        // still published.
        JsonElement articles = data.getAsJsonObject().get("Articles");
        if (articles != null && articles.isJsonArray()) {
            JsonArray articleArray = articles.getAsJsonArray();
            if (articleArray.size() > 0) {
                HashMap articlesById = new HashMap<>(articleArray.size());
                for (JsonElement article : articleArray) {
                    // Fetched articles use the key "Id" while blocks use "id"; a later duplicate
                    // Id replaces an earlier one.
                    articlesById.put(article.getAsJsonObject().get("Id").getAsString(), article);
                }
                for (JsonElement item : items) {
                    JsonObject block = item.getAsJsonObject();
                    String id = block.get("id").getAsString();
                    int type = block.get("type").getAsInt();
                    JsonElement blockData = block.get("data");
                    // Example: a block {id: "a", type: 1} with no data and an article {Id: "a"}
                    // gets that article as its data; blocks whose id the response omitted stay
                    // without data.
                    if (type == 1 && (blockData == null || blockData.isJsonNull()) && articlesById.containsKey(id)) {
                        block.add("data", (JsonElement) articlesById.get(id));
                    }
                }
            }
        }

        // page is passed as the direction and 0 as the reason.
        provider.publishItems(items, page, 0);
        return items;
    }
}
