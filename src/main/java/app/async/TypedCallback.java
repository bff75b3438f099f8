/*
 * Serves as an Rx consumer whose behavior depends on the type code. It is also a success
 * continuation whose then ignores its input and yields a task completed with null;
 * RemoteConfigRepository.fetch uses it this way. The static helpers only concatenate strings.
 */
package app.async;

import kotlin.Unit;
import logging.Logger;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class TypedCallback implements SuccessContinuation, io.reactivex.functions.Consumer {
    public final int type;

    public TypedCallback(int type) {
        this.type = type;
    }

    public static String concatThree(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third).toString();
    }

    public static String concatFour(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String concatThreeStrings(String first, String second, String third) {
        return first + second + third;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 6:
                // Type 6 discards the value.
                Unit unit = Unit.INSTANCE;
                return;
            default:
                // Every other type casts the value to Throwable, so a non-Throwable value throws
                // ClassCastException. It then logs the value as "RX Exception" with no format
                // arguments.
                Throwable throwable = (Throwable) obj;
                Object[] args = new Object[0];
                Logger.instance.logFormatted(throwable, "RX Exception", args);
                return;
        }
    }

    @Override
    public final Task then(Object obj) {
        return Tasks.forResult(null);
    }

}
