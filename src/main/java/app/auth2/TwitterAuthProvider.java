/*
 * Offers sign-in through TwitterAuthHelper. signIn starts the helper on the activity with a
 * TwitterTokenCallback that carries the service, the link flag and the caller's callback. The
 * token comes back through that callback rather than onActivityResult. The id, title and
 * description given to the constructor go to BaseAuthProvider, and the remaining methods return
 * styling resources.
 */
package app.auth2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;

import auth.AuthProvider.ProviderCallback;

import app.twitterauth.TwitterAuthHelper;

public final class TwitterAuthProvider extends BaseAuthProvider {

    /**
     * Must be set before signIn. A null helper throws inside the try there, so the failure reaches
     * callback.onError like any other start error.
     */
    public TwitterAuthHelper twitterManager;

    public TwitterAuthProvider(@NonNull String providerId, @NonNull String title, @NonNull String description) {
        super(providerId, title, description);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the result arrives through TwitterTokenCallback
    }

    @Override
    public io.reactivex.disposables.Disposable signIn(Activity activity, com.evsanor.pressreader.android.core.Service service, boolean linkAccount, String email, ProviderCallback callback) {
        try {
            // The cast needs a FragmentActivity; a plain Activity throws ClassCastException, which
            // is caught below and reported to the callback.
            twitterManager.start((FragmentActivity) activity, new TwitterTokenCallback(this, service, linkAccount, callback, activity));
        } catch (Exception e) {
            logging.Logger.e(e);
            callback.onError(e.getMessage());
        }
        // No Disposable is returned, so callers cannot cancel the flow from here.
        return null;
    }

    @ColorRes
    @Override
    public int getBackgroundColor() {
        // The button uses a black background and border with white text.
        return R.color.black;
    }

    @ColorRes
    @Override
    public int getBorderColor() {
        return R.color.black;
    }

    @DrawableRes
    @Override
    public int getIconResId() {
        return R.drawable.ic_twitter;
    }

    @ColorRes
    @Override
    public int getTextColor() {
        return R.color.white;
    }

    @ColorRes
    @Override
    public int getAccentColor() {
        return R.color.black;
    }

    @DrawableRes
    @Override
    public int getLogoResId() {
        return R.drawable.ic_twitter;
    }

    @Override
    public String getContentDescription(Context context) {
        return context.getString(R.string.onboarding_authorization_x_content_description);
    }
}
