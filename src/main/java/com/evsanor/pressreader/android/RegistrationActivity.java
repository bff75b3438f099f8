/*
 * Shows the registration screen when the app config enables registration and otherwise finishes
 * immediately. The RegistrationFragment is added to R.id.content only when the fragment manager
 * does not already hold one there, for example after recreation. The back key is first offered to
 * that fragment's child back stack.
 */
package com.evsanor.pressreader.android;

import android.os.Bundle;
import android.view.KeyEvent;

import app.account2.RegistrationFragment;

public class RegistrationActivity extends SupportActivity {
    /**
     * Stays null when registration is disabled, so onKeyDown checks it.
     */
    RegistrationFragment registrationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!ActivityProvider.app.getConfig().isRegistrationEnabled()) {
            finish();
        } else {
            setContentView(R.layout.registration);

            registrationFragment = (RegistrationFragment) getSupportFragmentManager().findFragmentById(R.id.content);
            if (registrationFragment == null) {
                registrationFragment = new RegistrationFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.content, registrationFragment).commit();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The fragment's own back stack gets the back key first; a popped entry skips the default handling.
            if (registrationFragment != null && registrationFragment.getChildFragmentManager().popBackStackImmediate()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
