package com.evsanor.pressreader.android.accounts.registration.view;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;

import app.account.ErrorDialogHandler;
import app.account.UserInfoErrorHandler;
import app.accounts.registration.CheckedBoxListener;
import app.article2.ActionClickListener;
import app.accounts.registration.SyncCheckListener;
import app.di5.AppContainer;
import app.landalix.ProfileRepository;

/**
 * Asks the signed-in user for the account data the service still lacks: the email and the two
 * email consents (offers and news digest), with a box that checks both. An account picked in the
 * system's account chooser fills the email.
 */
public class RequestUserInfoView extends BaseUserInfoView {

    public interface ActivityResultHandler {
        void onActivityResult(int requestCode, Intent data);
    }

    public interface Submitter {
        void submit();
    }

    public CheckBox selectAllCheckBox;

    public final ActivityResultHandler activityResultHandler = (requestCode, data) -> {
        String accountName = data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
        if (accountName != null && emailField != null) {
            emailField.setText(accountName);
        }
    };

    public final Submitter submitter = this::submit;

    public RequestUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.request_user_info;
    }

    @Override
    public Service getService() {
        return AppContainer.getInstance().getCoreServiceManager().getDefaultService();
    }

    @Override
    public UserInfoErrorHandler createErrorHandler() {
        return new ErrorDialogHandler(getService(), this, currentUserInfo);
    }

    @Override
    public void bind(ProfileRepository profileRepository) {
        super.bind(profileRepository);
        selectAllCheckBox = findViewById(R.id.select_all);
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setOnCheckedChangeListener(new SyncCheckListener(this));
        }
        CheckedBoxListener uncheck = new CheckedBoxListener(this);
        if (firstOptionCheckBox != null) {
            firstOptionCheckBox.setOnCheckedChangeListener(uncheck);
        }
        if (secondOptionCheckBox != null) {
            secondOptionCheckBox.setOnCheckedChangeListener(uncheck);
        }
        findViewById(R.id.btn_submit).setOnClickListener(new ActionClickListener(6, this));
    }
}
