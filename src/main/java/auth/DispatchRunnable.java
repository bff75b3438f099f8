/*
 * Opens a URL with a VIEW intent, started from the auth dialog's context. Only kind 0 acts; any
 * other kind does nothing.
 */
package auth;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // payload must be the URL string, and target the AuthHandler whose dialog supplies
                // the context.
                String url = (String) this.payload;
                AuthDialog.AuthHandler handler = (AuthDialog.AuthHandler) this.target;
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    handler.dialog.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    logging.Logger.e(e);
                }
                break;
        }
    }

    public DispatchRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
    }
}
