/*
 * Reads the cached home feed and the optional related-stories cache from app-private files and
 * combines them into one JsonObject with an "items" array and a "relatedStories" array.
 */
package app.feed4;

import android.content.Context;

import app.cache.file.IoUtils;
import app.di5.AppContainer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

/**
 * Reads the cached home feed items and related stories.
 */
public final class CacheReader implements Callable {
    @Override
    public final Object call() throws FileNotFoundException {
        Context context = AppContainer.getInstance().appContext;
        // The feed cache is required: when the file is missing, openFileInput throws
        // FileNotFoundException out of call().
        StringBuilder homefeed = IoUtils.readAll(context.openFileInput("homefeed_cache"));

        StringBuilder relatedStories = null;
        File file = context.getFileStreamPath("related_stories_cache");
        // The related-stories file is optional; without it an empty array is stored instead.
        if (file != null && file.exists()) {
            relatedStories = IoUtils.readAll(context.openFileInput("related_stories_cache"));
        }

        JsonElement relatedCache = new JsonParser().parse(homefeed.toString());

        JsonObject params = new JsonObject();
        // getAsJsonArray throws when the cached text is not a JSON array.
        params.add("items", relatedCache.getAsJsonArray());

        if (relatedStories != null) {
            JsonArray array = new JsonParser().parse(relatedStories.toString()).getAsJsonArray();
            params.add("relatedStories", array);
        } else {
            params.add("relatedStories", new JsonArray());
        }

        return params;
    }
}
