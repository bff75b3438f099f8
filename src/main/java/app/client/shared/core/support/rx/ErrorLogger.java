package app.client.shared.core.support.rx;

import android.util.Log;

import io.reactivex.functions.Consumer;

/** The error side of a subscription that only logs the error. */
public final class ErrorLogger implements Consumer<Throwable> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    private ErrorLogger() {
    }

    @Override
    public void accept(Throwable error) {
        Log.e("ErrorLogger", error.getMessage(), error);
    }
}
