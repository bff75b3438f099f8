package auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evsanor.pressreader.android.core.Service;

import app.background.PopupsDialog;

/**
 * A sign-in provider: a dialog calls authenticate and authorize, and getOrder, the title and the
 * icon presumably describe its entry.
 */
public interface AuthProvider {

    /**
     * Reports the outcome of authenticate.
     */
    public interface ProviderCallback {
        void onError(String str);

        void onSuccess(String str, boolean z);
    }

    /**
     * Adds notice of a cancelled flow.
     */
    public interface ProviderCancelListener extends ProviderCallback {
        void onCancel();
    }

    /**
     * Adds a completion notice.
     */
    public interface ProviderCompleteListener extends ProviderCallback {
        void onComplete();
    }

    io.reactivex.disposables.Disposable authenticate(Activity activity, Service service, boolean z, String str, ProviderCallback providerCallback);

    io.reactivex.disposables.Disposable authorize(Activity activity, Service service, PopupsDialog.JsBridge.AuthCallback authCallback);

    String getAuthUrl(Context context);

    int getErrorCode();

    int getIconRes();

    String getId();

    int getLayoutRes();

    int getOrder();

    String getProviderName();

    int getRequestCode();

    int getTitleRes();

    String getTitle();

    boolean isEnabled();

    void onActivityResult(int i, int i2, Intent intent);

    void reset();

    void setEnabled(boolean z);
}
