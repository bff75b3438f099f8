/*
 * Handler with two roles, in which target and payload mean different things per role. As an Rx
 * Function, it fills in article data on a JsonArray of feed entries from a response's Articles
 * array, then publishes the entries to the FeedProvider target. As a FontSizeItem listener, it
 * switches a PublicationsListToolbar target to list mode and rebuilds its menu from the
 * NewspaperFilter payload.
 */
package app.feed4;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar;

import java.util.HashMap;

import app.callbacks6.ThemedPopupMenu;
import app.catalog.filter.LayoutMode;
import app.menu.FontSizeItem;
import io.reactivex.functions.Function;

public final class PublicationsHandler implements Function, FontSizeItem.Listener {
    public final Object target;
    public final Object payload;

    public PublicationsHandler(Object obj, Object obj_2) {
        this.target = obj;
        this.payload = obj_2;
    }

    @Override
    public Object apply(Object obj) {
        // The response must be a JSON object, or getAsJsonObject throws.
        JsonElement jsonElement = (JsonElement) obj;
        FeedProvider stats = (FeedProvider) this.target;
        // The response should contain an "Articles" member. Anything other than an array leaves the
        // items unchanged.
        JsonElement articlesElement = jsonElement.getAsJsonObject().get("Articles");
        boolean isJsonArray = articlesElement != null && articlesElement.isJsonArray();
        JsonArray jsonArray = (JsonArray) this.payload;
        if (isJsonArray) {
            JsonArray jsonArrayAsJsonArray = articlesElement.getAsJsonArray();
            if (jsonArrayAsJsonArray.size() > 0) {
                // Index the returned articles by id so they can be attached to the matching items
                HashMap map = new HashMap(jsonArrayAsJsonArray.size());
                for (JsonElement jsonElement2 : jsonArrayAsJsonArray) {
                    // Each returned article must have an Id; a repeated Id keeps the last article
                    // seen.
                    map.put(jsonElement2.getAsJsonObject().get("Id").getAsString(), jsonElement2);
                }
                for (JsonElement jsonElement3 : jsonArray) {
                    JsonObject asJsonObject = jsonElement3.getAsJsonObject();
                    // Entries may spell their keys as Id or id and as Type or type; the
                    // capitalized form wins when both exist.
                    String asString = (asJsonObject.has("Id") ? asJsonObject.get("Id") : asJsonObject.get("id")).getAsString();
                    // Only type 1 entries whose Data is absent or JSON null are filled, so data
                    // already present is never replaced. For example, {Id: "a", Type: 1} gains
                    // Data from the article with Id "a". An entry of type 2, or one with Data set,
                    // stays as is.
                    if (asJsonObject.get(asJsonObject.has("Type") ? "Type" : "type").getAsInt() == 1 && (!asJsonObject.has("Data") || asJsonObject.get("Data").isJsonNull())) {
                        if (map.containsKey(asString)) {
                            asJsonObject.add("Data", (JsonElement) map.get(asString));
                        }
                    }
                }
            }
        }
        // The payload array is changed in place, published with direction 1 and cache type 0
        // whether or not anything was filled, then returned.
        stats.publishItems(jsonArray, 1, 0);
        return jsonArray;
    }


    @Override
    public void onSelected(int i) {
        // The selected value i is not used; any selection switches to list mode.
        PublicationsListToolbar publicationsListToolbar = (PublicationsListToolbar) this.target;
        ThemedPopupMenu menuVar = publicationsListToolbar.toolsPopup();
        if (menuVar != null) {
            menuVar.dismiss();
        }
        LayoutMode layoutMode = LayoutMode.List;
        publicationsListToolbar.setViewMode(layoutMode);
        publicationsListToolbar.populateMenuItems((NewspaperFilter) this.payload);
        // The listener hears of the mode change only after the toolbar has applied it.
        PublicationsListToolbar.DetailsListener detailsListener = publicationsListToolbar.getDetailsListener();
        if (detailsListener != null) {
            detailsListener.onViewModeSelected(layoutMode);
        }
    }
}
