package com.evsanor.pressreader.android.accounts.registration.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.view.model.UserInfo;
import com.google.gson.JsonObject;

import app.account.UserInfoErrorHandler;
import app.landalix.ProfileRepository;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A form over the signed-in user's account data (its layout comes from the subclass). bind fills
 * it from the account; submit sends the edited email (and the two consent options where the form
 * has them) to the account endpoints and reports completion to the listener.
 */
public abstract class BaseUserInfoView extends FrameLayout {

    public interface BaseUserInfoListener {
        void onComplete();

        void close();

        default void onSubmit() {
        }
    }

    public BaseUserInfoListener listener;
    public Dialog currentDialog;
    public EditText emailField;
    public EditText nicknameField;
    public CheckBox firstOptionCheckBox;
    public CheckBox secondOptionCheckBox;
    public View progressView;
    public ProfileRepository profileRepository;
    public UserInfoErrorHandler errorHandler;
    public UserInfo currentUserInfo;
    private Disposable request;

    public BaseUserInfoView(Context context) {
        super(context);
    }

    public BaseUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getLayoutId();

    public abstract Service getService();

    public abstract UserInfoErrorHandler createErrorHandler();

    public void setup(ProfileRepository profileRepository) {
        bind(profileRepository);
    }

    /** Inflates the form and finds its fields; an absent field stays null. */
    public void bind(ProfileRepository profileRepository) {
        this.profileRepository = profileRepository;
        removeAllViews();
        inflate(getContext(), getLayoutId(), this);
        emailField = editTextOf(R.id.til_email);
        nicknameField = editTextOf(R.id.til_nickname);
        firstOptionCheckBox = findViewById(R.id.user_email_promo);
        secondOptionCheckBox = findViewById(R.id.user_email_newsdigest);
        progressView = findViewById(R.id.progress_bar);
        errorHandler = createErrorHandler();
    }

    private EditText editTextOf(int layoutId) {
        View layout = findViewById(layoutId);
        return layout instanceof TextInputLayout ? ((TextInputLayout) layout).getEditText() : null;
    }

    public void setUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        if (emailField != null) {
            emailField.setText(userInfo.email);
        }
        if (nicknameField != null) {
            nicknameField.setText(userInfo.nickname);
        }
        if (firstOptionCheckBox != null) {
            firstOptionCheckBox.setChecked(userInfo.enablePromotional);
        }
        if (secondOptionCheckBox != null) {
            secondOptionCheckBox.setChecked(userInfo.enableNewsDigest);
        }
    }

    public void showProgress() {
        if (progressView != null) {
            progressView.setVisibility(VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(GONE);
        }
    }

    public void clearErrors() {
        for (int id : new int[]{R.id.til_email, R.id.til_nickname}) {
            View layout = findViewById(id);
            if (layout instanceof TextInputLayout) {
                ((TextInputLayout) layout).setError(null);
            }
        }
    }

    /** Puts the last loaded account data back into the form. */
    public void reset() {
        hideProgress();
        if (currentUserInfo != null) {
            setUserInfo(currentUserInfo);
        }
    }

    public void close() {
        if (listener != null) {
            listener.close();
        }
    }

    /** Sends the form: the email when the form has one, else the two consent options. */
    public void submit() {
        if (request != null && !request.isDisposed()) {
            return;
        }
        clearErrors();
        RestRequest restRequest;
        JsonObject body = new JsonObject();
        if (emailField != null) {
            restRequest = new RestRequest(getService(), "v1/accounts/current/email");
            body.addProperty("email", emailField.getText().toString().trim());
        } else {
            restRequest = new RestRequest(getService(), "v1/accounts/current/notificationsettings");
            body.addProperty("enablePromotional", firstOptionCheckBox != null && firstOptionCheckBox.isChecked());
            body.addProperty("enableNewsDigest", secondOptionCheckBox != null && secondOptionCheckBox.isChecked());
        }
        restRequest.body = body.toString();
        showProgress();
        request = Single.wrap((SingleSource<Object>) (Object) restRequest.put())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    hideProgress();
                    if (listener != null) {
                        listener.onComplete();
                    }
                }, error -> {
                    hideProgress();
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (request != null) {
            request.dispose();
        }
    }
}
