package com.evsanor.pressreader.android.view;

/** A registration form page (the account view's name for {@link RegistrationPage}). */
public interface RegistrationFormView extends RegistrationPageView {
}
