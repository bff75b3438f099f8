/*
 * Reads the app-private file "collections_cache" in full and parses it with Gson into a
 * JsonElement. It throws FileNotFoundException when the file does not exist.
 */
package app.article3;

import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

import app.di5.AppContainer;
import app.cache.file.IoUtils;

public final class CollectionsCacheReader implements Callable {
    @Override
    public final Object call() throws FileNotFoundException {
        AppContainer appContainer = AppContainer.getInstance();
        return new JsonParser().parse(
                IoUtils.readFully(
                        appContainer.appContext.openFileInput("collections_cache")
                ).toString()
        );
    }
}
