package auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evsanor.pressreader.android.core.Service;


/**
 * A sign-in provider: the sign-in screens call signIn, and the title, icon and colours describe its
 * entry.
 */
public interface AuthProvider {

    /**
     * Reports the outcome of signIn.
     */
    public interface ProviderCallback {
        void onError(String str);

        void onSuccess(String authKey, boolean isNewUser);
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

    /**
     * Starts the provider's sign-in; newAccount false links the provider to the current account.
     */
    io.reactivex.disposables.Disposable signIn(Activity activity, Service service, boolean newAccount, String command, ProviderCallback providerCallback);

    /**
     * Signs in with an external (library) id: the provider's sign-in, given the id as its command
     * (as the library sign-in of the hot zone does).
     */
    default io.reactivex.disposables.Disposable signInWithExternalId(Activity activity, Service service, boolean newAccount, String externalId, ProviderCallback providerCallback) {
        return signIn(activity, service, newAccount, externalId, providerCallback);
    }

    /**
     * Signs in for sharing; providers that cannot share start nothing.
     */
    default io.reactivex.disposables.Disposable signInWithCallback(Activity activity, Service service, ProviderCallback providerCallback) {
        return null;
    }

    String getId();

    String getTitle();

    default String getOnboardingTitle() {
        return getTitle();
    }

    default String getDescription() {
        return null;
    }

    default String getDisplayName(Context context) {
        return getTitle();
    }

    default String getContentDescription(Context context) {
        return getTitle();
    }

    default int getIconRes() {
        return 0;
    }

    default int getIconResId() {
        return getIconRes();
    }

    default int getIdIconRes() {
        return 0;
    }

    default int getLogoResId() {
        return 0;
    }

    default int getBackgroundColor() {
        return 0;
    }

    default int getAccentColor() {
        return 0;
    }

    default int getBorderColor() {
        return 0;
    }

    /** The colour resource of the provider's round icon (its background colour). */
    default int getColorRes() {
        return getBackgroundColor();
    }

    /** The colour resource of the round icon's border. */
    default int getBorderColorRes() {
        return getBorderColor();
    }

    default int getTextColor() {
        return 0;
    }

    default int getLibraryColor() {
        return 0;
    }

    boolean isEnabled();

    void setEnabled(boolean z);

    default void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    default void onAuthenticationResult(int requestCode, int resultCode, Intent intent) {
    }

    default void silentSignIn() {
    }

    default void logout() {
    }

    default void onPermissionResult() {
    }

    /**
     * The client config's isPrimary flag of this sign-in option (ClientConfigRepository.getProviders
     * sets it on the shared provider instance, so it holds the flag of the action queried last).
     */
    default void setPrimary(boolean primary) {
        PrimaryFlags.FLAGS.put(this, primary);
    }

    /** The isPrimary flags by provider instance. */
    final class PrimaryFlags {
        static final java.util.Map<AuthProvider, Boolean> FLAGS =
                java.util.Collections.synchronizedMap(new java.util.WeakHashMap<AuthProvider, Boolean>());

        private PrimaryFlags() {
        }
    }
}
