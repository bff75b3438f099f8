/*
 * A frame layout that holds the views of a password-change form, a presenter and a listener for
 * completion and close events. The host's refresh callback is passed on to the listener's onDone.
 * Detaching from the window disposes the presenter's subscriptions. Both the listener and the
 * presenter are dereferenced without null checks, so they must be assigned before either event
 * happens.
 */
package com.evsanor.pressreader.android.accounts.settings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import app.account.RegistrationFormView;

import app.ui.host.ContextHost;

import app.di5.AppContainer;

import io.reactivex.disposables.CompositeDisposable;

public class ChangePasswordView extends FrameLayout implements ContextHost {

    /**
     * Receives the view's outcome; refresh calls onDone, and close is offered for dismissing the
     * form.
     */
    public interface ChangePasswordListener {
        void onDone();
        void close();
    }

    public Button saveButton;
    public ChangePasswordListener listener;
    public TextInputLayout oldPasswordLayout;
    public TextInputLayout newPasswordLayout;
    public TextInputLayout extraLayout;
    public TextInputLayout confirmPasswordLayout;
    public ViewGroup container;
    public RegistrationFormView presenter;
    public Toolbar toolbar;
    public boolean inProgress;

    // Resolves a string resource through the application context.
    public static String getString(int resId) {
        return AppContainer.getInstance().appContext.getString(resId);
    }

    public void setListener(ChangePasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public final void refresh() {
        // Throws NullPointerException if setListener was never called or was given null.
        listener.onDone();
    }

    public int getContentHeight() {
        // Adds the height of the form to the height of the toolbar, e.g. 600 + 56 = 656 px; both
        // are zero before the first layout pass.
        return container.getHeight() + toolbar.getHeight();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Calling super first keeps the framework's detach handling. Disposing the presenter's
        // CompositeDisposable then cancels every subscription it holds, and anything added to it
        // later is disposed at once.
        super.onDetachedFromWindow();
        presenter.disposables.dispose();
    }

    /**
     * All three constructors only forward to FrameLayout, so every public field stays null or
     * false until it is assigned.
     */
    public ChangePasswordView(Context context) {
        super(context);
    }

    public ChangePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangePasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
