package com.evsanor.pressreader.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsanor.pressreader.android.registration.RegistrationField;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;

/**
 * Base of the other version's form and payment screens (account, sign-in, billing, payment): a
 * toolbar with a title, a progress dialog, form error clearing and window sizing (subclasses set
 * the window height in adjustWindowHeight).
 */
public abstract class ToolbarActivity extends ActivityBase {

    protected Toolbar toolbar;
    protected ProgressDialog progressDialog;
    protected String actionButtonText;
    /** The registration form fields by view id, loaded from the registration config. */
    protected final SparseArray<RegistrationField> registrationFields = new SparseArray<>();
    /** Sets up the form's pickers (the billing form's country list). */
    protected final RegistrationViewAnalyser analyser = new RegistrationViewAnalyser();
    /** Whether the soft keyboard is up: the window's visible frame is over 100dp shorter than its root. */
    protected boolean softInputVisible;
    private boolean softInputTracked;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        final View root = findViewById(android.R.id.content);
        if (root == null || softInputTracked) {
            return;
        }
        softInputTracked = true;
        root.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                android.graphics.Rect visible = new android.graphics.Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int covered = root.getRootView().getHeight() - visible.height();
                softInputVisible = covered > 100 * getResources().getDisplayMetrics().density;
            }
        });
    }

    protected void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
    }

    protected void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    protected void setToolbarTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        } else {
            setTitle(title);
        }
    }

    protected void setTitleText(String title) {
        setToolbarTitle(title);
    }

    protected int getToolbarHeight() {
        return toolbar != null ? toolbar.getHeight() : 0;
    }

    protected int getHeaderHeight() {
        return getToolbarHeight();
    }

    /** The height of the system bars at the bottom of the window. */
    protected int getBottomInset() {
        if (Build.VERSION.SDK_INT >= 23) {
            WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                return insets.getSystemWindowInsetBottom();
            }
        }
        return 0;
    }

    /** The text of the toolbar's action button; the menu is rebuilt to show it. */
    protected void setActionButtonText(String text) {
        actionButtonText = text;
        invalidateOptionsMenu();
    }

    protected void setRightButtonText(String text) {
        setActionButtonText(text);
    }

    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Shows a failed request's message under the error title. */
    protected void showError(String message) {
        showAlert(getString(R.string.error_dialog_title), message, null);
    }

    protected void showAlert(String title, String message, final Runnable onOk) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onOk != null) {
                        onOk.run();
                    }
                })
                .show();
    }

    protected void clearError(int viewId) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setError(null);
        }
    }

    protected void clearErrors(int[] viewIds) {
        for (int viewId : viewIds) {
            clearError(viewId);
        }
    }

    /** Lets the subclass set the window height for the display, then applies the attributes. */
    protected void updateWindowSize() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        adjustWindowHeight(params, metrics);
        getWindow().setAttributes(params);
    }

    public void adjustWindowHeight(WindowManager.LayoutParams params, DisplayMetrics displayMetrics) {
    }

    /**
     * Sizes the window to the form (the sign-in screen's name for updateWindowSize) once the form has been laid out:
     * the heights that adjustWindowHeight measures are 0 before that.
     */
    protected void adjustWindow() {
        getWindow().getDecorView().post(this::updateWindowSize);
    }

    /** The view's laid-out height; 0 while it is missing or gone. */
    protected int getViewHeight(int viewId) {
        View view = findViewById(viewId);
        return view == null || view.getVisibility() == View.GONE ? 0 : view.getHeight();
    }

    /** The view's top and bottom padding plus its top and bottom margins. */
    protected int getVerticalInsets(int viewId) {
        View view = findViewById(viewId);
        if (view == null) {
            return 0;
        }
        int insets = view.getPaddingTop() + view.getPaddingBottom();
        if (view.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
            android.view.ViewGroup.MarginLayoutParams margins = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
            insets += margins.topMargin + margins.bottomMargin;
        }
        return insets;
    }

    public void close() {
        finish();
    }

    // Hooks of the subclasses' forms.
    protected void setupViews() {
    }

    protected void initDialog() {
    }

    protected void refreshForm() {
    }

    protected void processPayment() {
    }

    protected void saveBillingInfo() {
    }
}
