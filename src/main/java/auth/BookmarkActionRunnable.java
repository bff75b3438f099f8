package auth;

import android.graphics.Typeface;
import android.net.Uri;

import androidx.glance.appwidget.protobuf.p0_2;

import app.article.MapCameraUtils;

import io.reactivex.Single;

import com.facebook.appevents.AppEvent;
import com.facebook.appevents.ondeviceprocessing.OnDeviceProcessingManager;

import app.callbacks4.CallbackDispatcher;

import app.background.PopupsDialog;

import java.util.HashMap;

/**
 * kind selects the action. owner and payload must have the types that kind expects.
 */
public final class BookmarkActionRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AuthDialog.AuthHandler authHandler = (AuthDialog.AuthHandler) owner;
                String str = (String) payload;
                // Loads the URL before dismissing the dialog.
                Single b = authHandler.dialog.loader.load(Uri.parse(str));
                b.subscribe(new io.reactivex.internal.observers.ConsumerSingleObserver<>(new CallbackDispatcher(1, authHandler), new p0_2(2)));
                authHandler.dialog.dismiss();
                break;
            case 1:
                ((c4.f_2.e_2) owner).c((Typeface) payload);
                break;
            case 2:
                OnDeviceProcessingManager.b((String) payload, (AppEvent) owner);
                break;
            default:
                MapCameraUtils mapCameraUtils = ((PopupsDialog.JsBridge) owner).popupsDialog.viewer;
                HashMap hashMap = (HashMap) payload;
                // bookmarkId is passed only when action equals "added". Any other action passes
                // null.
                mapCameraUtils.updateBookmark((String) hashMap.get("artid"), "added".equals(hashMap.get("action")) ? (String) hashMap.get("bookmarkId") : null);
                break;
        }
    }

    /**
     * Convenience constructor for kind 2.
     */
    public BookmarkActionRunnable(String str, AppEvent appEvent) {
        this.kind = 2;
        this.payload = str;
        this.owner = appEvent;
    }

    public BookmarkActionRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }
}
