/*
 * Serves as an RxJava Consumer and Function whose behaviour is picked by the int type fixed at
 * construction. accept handles its argument according to the type: type 0 ignores it, types 2, 7
 * and 8 log or show an error, and type 12 announces a finished download through target. apply
 * ignores the type and always turns a JSON element into an ItemList of owned publication ids. The
 * two static helpers compute a hash-style key and build a REST URL, and they touch no instance
 * state.
 */
package app.download2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import kotlin.Unit;

import app.ui2.UiState;



import java.util.ArrayList;
import java.util.List;


import twitter4j.conf.Configuration;

import app.di5.AppContainer;


import app.iam.InAppHeadlessHelper;

import app.settings.SettingsJsonParser;

import profile.ItemList;



import logging.Logger;

// One shared implementation; the type passed to the constructor selects the behaviour
public final class DispatchingCallback implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {

    public final int type;
    /**
     * The UiState argument is not kept, and type 0 turns accept into a no-op.
     */
    public DispatchingCallback(UiState ignored) {
        this.type = 0;
    }

    public DispatchingCallback(int value) {
        this.type = value;
    }

    /** What the kind acts on (type 12: the DownloadService whose downloaded items are announced). */
    public Object target;

    public DispatchingCallback(int value, Object target) {
        this.type = value;
        this.target = target;
    }

    /**
     * Adds hashValue to the string's hash and multiplies by hash in int arithmetic, so large
     * values wrap around. For example, value "a" (hash 97) with hashValue 3 and hash 31 gives (97
     * + 3) * 31 = 3100. A null value throws NullPointerException.
     */
    public static int hashKey(int hashValue, int hash, String value) {
        return (value.hashCode() + hashValue) * hash;
    }

    /**
     * Returns everything in the builder, including any text appended before the call, followed by
     * the configured REST base URL and then value.
     */
    public static String appendRestUrl(Configuration configuration, StringBuilder stringBuilder, String value) {
        stringBuilder.append(configuration.getRestBaseURL());
        stringBuilder.append(value);
        return stringBuilder.toString();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void accept(Object result) {
        // Every type except 0, 2, 7, 8 and 12, including 1 and 3, lands in default and must receive a
        // Throwable.
        switch (type) {
            case 0: {
                {
                    Unit unit = Unit.INSTANCE;
                    break;
                }
            }
            // Logs the error at debug level under the DownloadService tag.
            case 2: {
                Throwable throwable = (Throwable) result;
                int defaultFlag = DownloadService.FLAG_NONE;
                Logger.Delegate logger = Logger.DEFAULT;
                logger.tag("DownloadService");
                logger.debug(throwable);
                break;
            }

            // Shows the error message as a long toast, using the application context.
            case 7: {
                Throwable throwable = (Throwable) result;
                int defaultFlag = BaseCommentsThreadView.defaultFlag;
                Toast.makeText(AppContainer.getInstance().appContext.getApplicationContext(), throwable.getMessage(), 1).show();
                break;
            }

            // Logs a fixed message, and the throwable's own text is not written.
            case 8: {
                Throwable throwable = (Throwable) result;
                Log.e("FIAM.Headless", "Impression store write failure");
                break;
            }

            case 12: {
                // A library item finished downloading (LibraryDocument posts its ItemHolder): the
                // download service shows the issue's notification.
                app.download4.DownloadNotifier.showIssueNotification((DownloadService) target, ((app.download4.ItemHolder) result).item);
                break;
            }

            default:
                Throwable throwable = (Throwable) result;
                InAppHeadlessHelper.logWarning("Impression store read fail: " + throwable.getMessage());
                break;
        }
    }

    /**
     * Every type takes this branch. For {"ownedPublications": ["a", "b"]} the result is an
     * ItemList whose items are ["a", "b"], while a JSON null or an empty array yields an empty
     * list. Each element is read with getAsString.
     */
    @Override
    public Object apply(Object input) {
        Object result = null;
        switch (type) {
            default: {
                JsonElement element = (JsonElement) input;
                ItemList itemList = new ItemList();
                JsonArray array = SettingsJsonParser.optJsonArray("ownedPublications", element);
                ArrayList list;
                if (!array.isJsonNull() && array.size() != 0) {
                    ArrayList elements = new ArrayList(array.size());
                    int i = 0;
                    int size = array.size();

                    while (i < size) {
                        JsonElement item = array.get(i);
                        elements.add(item.getAsString());
                        ++i;
                    }

                    list = elements;
                } else {
                    list = new ArrayList(0);
                }

                itemList.items = list;
                result  = itemList;
                break;
            }
        }
        return result;
    }
}
