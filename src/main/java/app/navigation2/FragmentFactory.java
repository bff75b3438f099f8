/*
 * Builds the navigation screens: each method makes a new fragment and attaches the caller's bundle
 * as its arguments without reading it. Only newHomeFragment chooses between two screens, using the
 * app configuration's carApp flag and the offline state of a Service. createFragment only
 * delegates to create, so both give the same news feed fragment.
 */
package app.navigation2;

import android.os.Bundle;

import com.evsanor.pressreader.android.core.Service;

import app.fragments.ControllerFragment;

import app.authorization.AuthorizationFragment;

import app.di5.AppContainer;

import app.bookmarks.HomeFragment;

import app.cyvevan.CyveVanFragment;

import app.catalog.PublicationsCatalogFragment;

import publications.ui.LocalStoreHubFragment;

public final class FragmentFactory {
    /**
     * Arguments are set on the new AuthorizationFragment before it is returned, so it is never
     * handed out without them.
     */
    public final AuthorizationFragment newRouteFragment(Bundle bundle) {
        AuthorizationFragment fragment = new AuthorizationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The same as {@link #create(Bundle)} (the premium landing's onward screen). */
    public final ControllerFragment createFragment(Bundle bundle) {
        return create(bundle);
    }

    /** The news feed screen of a Newsfeed deep link. */
    public final ControllerFragment create(Bundle bundle) {
        app.ui.dispatch.HomeFeedFragment fragment = new app.ui.dispatch.HomeFeedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public final HomeFragment newSectionFragment(Bundle bundle) {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public final CyveVanFragment newDetailFragment(Bundle bundle) {
        CyveVanFragment fragment = new CyveVanFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public final ControllerFragment newHomeFragment(Bundle bundle) {
        // The catalog is chosen only when carApp is enabled and the Service from AppHelpers.a() is
        // non-null and not offline. A null Service or an offline one falls through to the local
        // store hub.
        if (AppContainer.getInstance().getAppConfiguration().carApp.enabled) {
            Service service = androidx.car.app.model.AppHelpers.a();
            if (service != null && !service.isOffline()) {
                PublicationsCatalogFragment fragment = new PublicationsCatalogFragment();
                fragment.setArguments(bundle);
                return fragment;
            }
        }
        // Reached when carApp is disabled, or when the Service check fails.
        LocalStoreHubFragment fragment = new LocalStoreHubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
