/*
 * Returns a new JSON object holding only "ok": true each time it is called.
 */
package app.article3;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

public final class OkResponseCallable implements Callable {
    @Override
    public final Object call() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ok", Boolean.valueOf(true));
        return jsonObject;
    }
}
