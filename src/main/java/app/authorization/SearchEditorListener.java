/*
 * Starts account recovery from the keyboard's done key. When the field's trimmed text is
 * non-empty, the fragment's view model receives a RecoveryAction carrying that text.
 */
package app.authorization;

import android.view.KeyEvent;
import android.widget.TextView;

import app.insets.ViewUtils;
import com.google.android.material.textfield.TextInputLayout;

public final class SearchEditorListener implements TextView.OnEditorActionListener {
    public final TextInputLayout inputLayout;
    public final AuthorizationFragment fragment;

    public SearchEditorListener(TextInputLayout textInputLayout, AuthorizationFragment authorizationFragment) {
        this.inputLayout = textInputLayout;
        this.fragment = authorizationFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 6 is EditorInfo.IME_ACTION_DONE
        if (actionId == 6 && ViewUtils.getTrimmedText(this.inputLayout).length() > 0) {
            this.fragment.getViewModel().handleAction(new AuthEvent.RecoveryAction(ViewUtils.getTrimmedText(this.inputLayout)));
            // Both paths return false, so the action is never reported as consumed and the
            // editor's default done handling still runs. Blank or whitespace-only input does
            // nothing.
            return false;
        }
        return false;
    }
}
