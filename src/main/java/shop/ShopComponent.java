package shop;

import app.di5.AppComponent;

/**
 * Shop feature component: holds the core component it is built from.
 */
public final class ShopComponent {
    public final AppComponent coreComponent;

    public ShopComponent(AppComponent coreComponent) {
        this.coreComponent = coreComponent;
    }
}
