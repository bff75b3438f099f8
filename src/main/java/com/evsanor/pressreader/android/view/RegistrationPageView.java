package com.evsanor.pressreader.android.view;

/** A registration or billing form page (the billing view's name for {@link RegistrationPage}). */
public interface RegistrationPageView extends RegistrationPage {
}
