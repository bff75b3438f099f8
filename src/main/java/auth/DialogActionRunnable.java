package auth;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.glance.appwidget.protobuf.ErrorLogConsumer;

import io.reactivex.Single;

import app.di5.AppContainer;

import app.callbacks4.CallbackDispatcher;

import app.navigation2.Navigator2;

/**
 * kind 0 handles an auth dialog action. Every other kind is delegated to
 * OnDeviceProcessingManager.a (library code, kept in DialogActionRunnableLibCopy; only kind 0 is built).
 */
public final class DialogActionRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final String url;
    public final String type;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AuthDialog.AuthHandler authHandler = (AuthDialog.AuthHandler) owner;
                String url2 = url;
                String str = type;
                // A non-empty url takes priority over type. Type matching ignores case, and
                // cyvevan also needs the config flag.
                if (!TextUtils.isEmpty(url2)) {
                    Single b = authHandler.dialog.loader.load(Uri.parse(url2));
                    b.subscribe(new io.reactivex.internal.observers.ConsumerSingleObserver<>(new CallbackDispatcher(1, authHandler), new ErrorLogConsumer(2)));
                } else if ("cyvevan".equalsIgnoreCase(str) && AppContainer.getInstance().getAppConfiguration().getCyveVan().getEnabled()) {
                    AppContainer.getInstance().getNewsFeedService().openCyveVan(Navigator2.HostLookup.findRootRouter(authHandler.dialog.getContext()), new Bundle());
                } else if ("signup".equalsIgnoreCase(str)) {
                    AppContainer.getInstance().getNewsFeedService().openRegistrationWithIssues(null, Navigator2.HostLookup.findRouter(authHandler.dialog.getContext()), false);
                }
                // The action the opener named (e.g. CompleteProfile) runs its handler.
                if (TextUtils.isEmpty(url2) && str != null && str.equalsIgnoreCase(authHandler.dialog.actionName)
                        && authHandler.dialog.actionHandler != null) {
                    authHandler.dialog.actionHandler.run();
                }
                // The dialog is dismissed in every case, including when no branch matches.
                authHandler.dialog.dismiss();
                break;
        }
    }

    public DialogActionRunnable(int i, Object obj, String str, String str2) {
        this.kind = i;
        this.owner = obj;
        this.url = str;
        this.type = str2;
    }
}
