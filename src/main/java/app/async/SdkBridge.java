/*
 * Serves as a Tasks success continuation whose then always yields a task completed with null. It
 * is also an Rx consumer that logs the incoming Throwable under the "MyLibraryController" tag.
 * concatFive joins five strings and returns the builder so callers can append more.
 */
package app.async;

import logging.Logger;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SdkBridge implements SuccessContinuation, io.reactivex.functions.Consumer {

    public static StringBuilder concatFive(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }

    @Override
    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;
        Logger.Tree logger = Logger.instance;
        logger.setTag("MyLibraryController");
        logger.logError(throwable);
    }

    @Override
    public final Task then(Object obj) {
        return Tasks.forResult(null);
    }

}
