package com.evsanor.pressreader.android.view;

/**
 * An activity reached from the navigation bar; choosing it again while it is shown calls
 * {@link #onNavigationReselected()} instead of starting it anew.
 */
public interface NavigationActivity {

    void onNavigationReselected();
}
