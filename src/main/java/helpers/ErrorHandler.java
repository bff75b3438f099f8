package helpers;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * The callbacks a plain subscribe(onNext)/subscribe(onSuccess) hands its observer: an error nobody
 * handles goes to RxJavaPlugins.onError, and completion does nothing.
 */
public final class ErrorHandler {
    public static final Consumer<Throwable> ON_ERROR = Functions.ON_ERROR_MISSING;
    public static final Action EMPTY_ACTION = Functions.EMPTY_ACTION;

    private ErrorHandler() {
    }
}
