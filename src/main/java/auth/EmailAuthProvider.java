package auth;

import android.app.Activity;
import android.content.Context;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;

/**
 * The e-mail entry among the sign-in providers. It starts no outside flow: the sign-in dialog
 * opens its own e-mail form (or registration) when this provider is chosen.
 */
public final class EmailAuthProvider implements AuthProvider {
    private final String title;
    private boolean enabled = true;

    public EmailAuthProvider(Context context) {
        this.title = context.getString(R.string.email_address);
    }

    @Override
    public io.reactivex.disposables.Disposable signIn(Activity activity, Service service, boolean newAccount, String command, ProviderCallback providerCallback) {
        return null;
    }

    @Override
    public String getId() {
        return "email";
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconRes() {
        return R.drawable.email_optin;
    }

    @Override
    public int getBackgroundColor() {
        return R.color.colorPrimary;
    }

    @Override
    public int getTextColor() {
        return R.color.colorOnPrimary;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
