package auth;

import android.app.Activity;

import com.evsanor.pressreader.android.core.Service;

/**
 * The guest entry among the sign-in providers: reading without an account. It starts no outside
 * flow, and it is registered under the id "guest".
 */
public final class GuestAuthProvider implements AuthProvider {
    private boolean enabled = true;

    @Override
    public io.reactivex.disposables.Disposable signIn(Activity activity, Service service, boolean newAccount, String command, ProviderCallback providerCallback) {
        return null;
    }

    @Override
    public String getId() {
        return "guest";
    }

    @Override
    public String getTitle() {
        return "Guest";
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
