package account.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.model.UserInfo;

import app.account.RegistrationFormView;
import app.callbacks4.ViewClickListener;
import app.di5.AppContainer;
import app.fragments.BaseDialogFragment;

/**
 * The change-password screen (a dialog on tablets, a pushed screen on phones) for the account in
 * its "preferred_service" argument, or the default one; "user_info" holds the account's data.
 * Saving checks the fields and sends the change; done or close ends the screen.
 */
public class ChangePasswordFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle arguments = getArguments();
        UserInfo userInfo = arguments != null ? (UserInfo) arguments.getParcelable("user_info") : null;
        Service service = arguments != null ? (Service) arguments.getParcelable("preferred_service") : null;
        if (service == null) {
            service = AppContainer.getInstance().getCoreServiceManager().getDefaultService();
        }

        ChangePasswordView view = new ChangePasswordView(context);
        // Pushed over the account details on phones: the theme's window background, as the details have
        android.content.res.TypedArray window = context.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        view.setBackground(window.getDrawable(0));
        window.recycle();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        view.toolbar = new Toolbar(context);
        view.toolbar.setTitle(R.string.change_password);
        view.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        view.toolbar.setNavigationContentDescription(R.string.btn_back);
        view.toolbar.setNavigationOnClickListener(v -> view.listener.close());
        column.addView(view.toolbar);
        view.container = column;
        // The form's check and send read the fields as: a new e-mail (oldPasswordLayout), the current password
        // (newPasswordLayout), the new password (confirmPasswordLayout) and its confirmation (extraLayout).
        view.oldPasswordLayout = passwordField(context, column, R.string.change_password_email);
        view.newPasswordLayout = passwordField(context, column, R.string.hint_current_password);
        view.confirmPasswordLayout = passwordField(context, column, R.string.hint_new_password);
        view.extraLayout = passwordField(context, column, R.string.hint_repeat_password);
        view.oldPasswordLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        view.oldPasswordLayout.setTypeface(android.graphics.Typeface.DEFAULT);
        view.saveButton = new Button(context);
        view.saveButton.setText(R.string.btn_ok);
        view.saveButton.setOnClickListener(new ViewClickListener(2, view));
        column.addView(view.saveButton);
        view.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        view.presenter = new RegistrationFormView(view, service, userInfo);
        view.setListener(new PasswordChangeHandler(this));
        return view;
    }

    private static TextInputLayout passwordField(Context context, LinearLayout column, int hint) {
        TextInputLayout layout = new TextInputLayout(context);
        layout.setHint(context.getString(hint));
        TextInputEditText editText = new TextInputEditText(layout.getContext());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The hint's words name the field for accessibility too.
        editText.setContentDescription(context.getString(hint));
        layout.addView(editText);
        column.addView(layout);
        return layout;
    }
}
