/*
 * Clears the stored radiant access token and then passes a deep link and its callback to
 * MainActivity.readDeepLinkCommand, as an RxJava completion action.
 */
package app.ui.callbacks;

import android.net.Uri;

import app.di5.AppContainer;
import com.evsanor.pressreader.android.MainActivity;
import kotlin.jvm.functions.Function0;

public final class ClearTokenRunnable implements io.reactivex.functions.Action {
    public final Function0 callback;
    public final MainActivity activity;
    public final Uri uri;

    public ClearTokenRunnable(MainActivity activity, Uri uri, Function0 callback) {
        this.activity = activity;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int i = MainActivity.classInit;
        MainActivity that = activity;
        // The removal is applied before the deep link is read. apply() updates the in-memory
        // preferences at once, so readDeepLinkCommand already sees the token gone.
        AppContainer.getInstance().getUserSettings().preferences.edit().remove("radiantAccessToken").apply();
        that.readDeepLinkCommand(uri, callback);
    }
}
