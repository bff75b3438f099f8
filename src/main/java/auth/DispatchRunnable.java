package auth;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.articles3.ArticlesViewModel;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginLogger;

import qf.i_2$a;

import subscription.AutoDeliverySubscription;

/**
 * kind selects the action. target and payload must have the types that kind expects, or the casts
 * throw ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                String url = (String) this.payload;
                AuthDialog.AuthHandler handler = (AuthDialog.AuthHandler) this.target;
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    // Opens the URL in an external activity. If no app can handle it, the error is
                    // logged and nothing else happens.
                    handler.dialog.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    logging.Logger.e(e);
                }
                break;
            case 1:
                FacebookSdk.d((Context) this.target, (String) this.payload);
                break;
            case 2:
                LoginLogger.a((LoginLogger) this.target, (Bundle) this.payload);
                break;
            case 3:
                ArticlesViewModel articlesViewModel = (ArticlesViewModel) this.target;
                AutoDeliverySubscription autoDeliverySubscription = (AutoDeliverySubscription) this.payload;
                articlesViewModel.deleteItem(autoDeliverySubscription);
                break;
            default:
                Runnable runnable = (Runnable) this.target;
                try {
                    // Any exception is passed to payload and then rethrown to the caller.
                    runnable.run();
                } catch (Exception e2) {
                    ((i_2$a) this.payload).a(e2);
                    throw e2;
                }
        }
    }

    public DispatchRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
    }
}
