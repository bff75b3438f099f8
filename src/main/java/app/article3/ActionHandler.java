/*
 * Serves as both an RxJava error consumer and a JSON mapping function, and the integer given to
 * the constructor picks the branch in each method. On the consumer side a Throwable is ignored,
 * passed to Logger.log or sent to Logger.instance.report. On the function side it reads a "url"
 * string from a JSON object, or turns a JSON array into a list of HotSpotInfo.
 */
package app.article3;

import logging.Logger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;

import java.util.ArrayList;

public final class ActionHandler implements io.reactivex.functions.Function, io.reactivex.functions.Consumer {
    /**
     * Fixed at construction; both accept and apply switch on it.
     */
    public final int kind;

    public ActionHandler(int i) {
        this.kind = i;
    }

    @Override
    public void accept(Object obj) {
        // Kind 3 drops the error and kind 4 logs it. Every other kind reports it through the
        // shared Logger instance.
        switch (this.kind) {
            case 3:
                // The cast still runs, so a value that is not a Throwable throws
                // ClassCastException even though it is then ignored.
                Throwable th = (Throwable) obj;
                return;

            case 4:
                Throwable th2 = (Throwable) obj;
                Logger.log(th2);
                return;

            default:
                Throwable th3 = (Throwable) obj;
                Logger.instance.report(th3);
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 1:
                // Throws if the element is not a JSON object; a missing "url" makes get return
                // null, which then fails on getAsString.
                return ((JsonElement) obj).getAsJsonObject().get("url").getAsString();

            default:
                JsonElement jsonElement = (JsonElement) obj;
                // A null or non-array element maps to null, not to an empty list.
                if (jsonElement == null || !jsonElement.isJsonArray()) {
                    return null;
                }
                JsonArray asJsonArray = jsonElement.getAsJsonArray();
                // Sized to the array length; each element must be a JSON object, since
                // getAsJsonObject throws otherwise.
                ArrayList arrayList = new ArrayList(asJsonArray.size());
                for (JsonElement jsonElement2 : asJsonArray) {
                    arrayList.add(new HotSpotInfo(jsonElement2.getAsJsonObject()));
                }
                return arrayList;
        }
    }

}
