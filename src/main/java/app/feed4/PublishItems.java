package app.feed4;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

import app.settings.SettingsJsonParser;

/**
 * The second step of FeedProvider.loadItems when article blocks came without their data: the fetched articles (the
 * answer's "Articles" list, each with its "Id") become the data of the type 1 blocks with those ids, then the
 * completed blocks are published as CacheTask publishes blocks that needed nothing, and handed on.
 */
public final class PublishItems implements io.reactivex.functions.Function<Object, Object> {
    public final FeedProvider provider;
    public final JsonArray items;

    public PublishItems(FeedProvider provider, JsonArray items) {
        this.provider = provider;
        this.items = items;
    }

    @Override
    public Object apply(Object response) {
        JsonElement data = (JsonElement) response;
        JsonElement articles = data != null && data.isJsonObject() ? data.getAsJsonObject().get("Articles") : data;
        HashMap<String, JsonObject> byId = new HashMap<>();
        if (articles != null && articles.isJsonArray()) {
            for (JsonElement article : articles.getAsJsonArray()) {
                JsonObject object = article.getAsJsonObject();
                JsonElement id = object.has("Id") ? object.get("Id") : object.get("id");
                if (id != null) {
                    byId.put(id.getAsString(), object);
                }
            }
        }
        for (JsonElement item : items) {
            JsonObject block = item.getAsJsonObject();
            boolean capitalised = block.has("Id");
            String id = block.get(capitalised ? "Id" : "id").getAsString();
            int type = block.get(block.has("Type") ? "Type" : "type").getAsInt();
            JsonObject article = byId.get(id);
            if (type == 1 && article != null && SettingsJsonParser.Companion.optFirstJsonObject(block, "Data", "data") == null) {
                block.add(capitalised ? "Data" : "data", article);
            }
        }
        provider.publishItems(items, 1, 0);
        return items;
    }
}
