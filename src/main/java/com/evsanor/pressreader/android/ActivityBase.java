package com.evsanor.pressreader.android;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.NavigationBarLayout;

import java.util.Hashtable;

/**
 * Base of the other version's screens (LocalStore, MyLibrary, NewOrder, Newsfeed, the map and
 * opinion screens). It asks for runtime permissions and hands the answer to onPermissionsResult;
 * the other members are the hooks its subclasses override, doing nothing here.
 */
public abstract class ActivityBase extends AppCompatActivity {

    protected static final int PERMISSIONS_REQUEST = 1;

    /** The navigation frame of the screen (set by setupNavigation); the screen's own views go in its content_frame. */
    protected NavigationBarLayout navigationBar;

    /** Makes the navigation frame the screen's content view; the screen then fills its content_frame. */
    protected void setupNavigation() {
        navigationBar = new NavigationBarLayout(this, null);
        setContentView(navigationBar);
    }

    /** Refreshes the navigation frame's items (their state and which of them show). */
    protected void refreshNavigation() {
        if (navigationBar != null) {
            navigationBar.updateLayout();
        }
    }

    /** Sets up the screen's content: the navigation frame (setupNavigation), whose content_frame the screen fills. */
    protected void initContentView() {
        setupNavigation();
    }

    /** Hooks the screen's search bar up (the base's search hook, updateSearchView). */
    protected void setupSearchView(SearchView searchView) {
        updateSearchView(searchView);
    }

    /** True when every one of the permissions is granted. */
    protected boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    protected void askPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST);
    }

    /** Asks for the permissions; the answer comes to onPermissionsResult. */
    protected void requestPermissions(String[] permissions) {
        askPermissions(permissions);
    }

    /** Asks for the permissions unless all are granted; returns true when they already are. */
    protected boolean requestPermissionsIfNeeded(String[] permissions) {
        if (hasPermissions(permissions)) {
            return true;
        }
        askPermissions(permissions);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Hashtable<String, Integer> results = new Hashtable<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            results.put(permissions[i], grantResults[i]);
        }
        onPermissionsResult(results);
    }

    /** The answer to askPermissions: permission -> PackageManager.PERMISSION_GRANTED or DENIED. */
    protected void onPermissionsResult(Hashtable<String, Integer> results) {
    }

    protected boolean hasBackButton() {
        return false;
    }

    protected boolean hasNavigationDrawer() {
        return false;
    }

    protected boolean isFeedScreen() {
        return false;
    }

    protected boolean isTopLevel() {
        return false;
    }

    protected void reloadFeed() {
    }

    protected void updateArticleView() {
    }

    protected void updateSearchView(SearchView searchView) {
    }

    public void refreshFromIntent() {
    }

    /** Adds the screen's common entries to its popup menu (the base screen has none). */
    public void addMenuItems(com.evsanor.pressreader.android.view.ListPopup menu, java.util.List<com.evsanor.pressreader.android.view.MenuEntry> entries) {
    }

    public void animateMenuItemsIn(boolean canUseMenu) {
    }

    public void setNavigationVisible(boolean show) {
    }

    public void setOrientationChangeAllowed(boolean allowed) {
    }
}
