/**
 * Kind 0 of {@code auth.BookmarkActionRunnable} (the auth dialog loads a link, then closes), kept
 * verbatim: no code builds it (AuthDialog posts DialogActionRunnable and DispatchRunnable).
 */
import android.net.Uri;
import androidx.glance.appwidget.protobuf.ErrorLogConsumer;
import io.reactivex.Single;
import app.callbacks4.CallbackDispatcher;
class BookmarkActionRunnableUnbuilt {
    void run(int kind, Object owner, Object payload) {
        switch (kind) {
            case 0:
                AuthDialog.AuthHandler authHandler = (AuthDialog.AuthHandler) owner;
                String str = (String) payload;
                // Loads the URL before dismissing the dialog.
                Single b = authHandler.dialog.loader.load(Uri.parse(str));
                b.subscribe(new io.reactivex.internal.observers.ConsumerSingleObserver<>(new CallbackDispatcher(1, authHandler), new ErrorLogConsumer(2)));
                authHandler.dialog.dismiss();
                break;
        }
    }
}
