/*
 * A personal-info form for one service, built on BaseUserInfoView, that checks that the email and
 * nickname fields are not empty before handing submission to the base class. setService resolves
 * the service from its id. bind then shows the service's display name in the dialog title and
 * attaches watchers that clear a field's error once the user types. bind dereferences service, so
 * setService has to run first; the same service also goes to every error handler the base class
 * asks for.
 */
package com.evsanor.pressreader.android.accounts.settings.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.model.UserInfo;

import app.account.UserInfoErrorHandler;

import app.di5.AppContainer;

import app.landalix.ProfileRepository;

public class EditPersonalInfoView extends BaseUserInfoView {

    public final UserInfo userInfo;
    public Service service;

    public EditPersonalInfoView(Context context, UserInfo userInfo) {
        super(context);
        this.userInfo = userInfo;
    }

    @Override
    public final UserInfoErrorHandler createErrorHandler() {
        // Built with the current service, so a call made before setService passes null.
        return new UserInfoErrorHandler(getService(), this, userInfo);
    }

    @Override
    public final void close() {
        // The null check lets close be called before any listener is set, and nothing happens in
        // that case.
        if (this.listener != null) {
           this.listener.close();
        }
    }

    @Override
    public final void bind(ProfileRepository profileRepository) {
        // Runs after the base binding. Each watcher gets the layout that wraps its own field, so
        // typing in one field clears only that field's error.
        super.bind(profileRepository);

        emailField.addTextChangedListener(new ErrorClearingWatcher(findViewById(R.id.til_email)));
        nicknameField.addTextChangedListener(new ErrorClearingWatcher(findViewById(R.id.til_nickname)));
        TextView title = findViewById(R.id.dialog_title);
        title.setText(service.getDisplayName());
    }

    @Override
    public final void submit() {
        // The checks run in order and stop at the first empty field. If both fields are empty,
        // only the email layout shows the error; the nickname error appears on the next submit.
        if (TextUtils.isEmpty(emailField.getText())) {
            TextInputLayout til = findViewById(R.id.til_email);
            til.setError(getContext().getString(R.string.error_empty_field));
            return;
        }

        if (TextUtils.isEmpty(nicknameField.getText())) {
            TextInputLayout til = findViewById(R.id.til_nickname);
            til.setError(getContext().getString(R.string.error_empty_field));
            return;
        }

        // Reached only when both fields have text; the base class handles the rest of the
        // submission.
        super.submit();
    }

    @Override
    public Service getService() {
        return service;
    }

    public void setService(long serviceId) {
        // Looks the id up in the core service manager; when that finds nothing, the result of the
        // fallback call below is used instead.
        service = AppContainer.getInstance().getCoreServiceManager().findService(serviceId);
        if (service == null) {
            service = androidx.car.app.model.AppHelpers.a();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_personal_info;
    }

    /**
     * Clears the wrapped layout's error after any edit, so a message set by submit disappears as
     * soon as the user changes that field.
     */
    public final class ErrorClearingWatcher implements TextWatcher {

        public final TextInputLayout layout;

        public ErrorClearingWatcher(TextInputLayout layout) {
            this.layout = layout;
        }

        @Override
        public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            // no-op
        }

        @Override
        public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
            // no-op
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            layout.setError(null);
        }
    }
}
