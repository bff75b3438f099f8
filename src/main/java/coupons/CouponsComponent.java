package coupons;

import app.di5.AppComponent;

/**
 * Coupons feature component: holds the core component it is built from.
 */
public final class CouponsComponent {
    public final AppComponent coreComponent;

    public CouponsComponent(AppComponent coreComponent) {
        this.coreComponent = coreComponent;
    }
}
