/*
 * Serves two kinds of object from one Provider class, chosen by the type fixed in the constructor.
 * Type 0 asks the ProviderWrapper for a mapper and wraps it in an AccountItemPmMapperHolder. Any
 * other type builds a PickerSizing from a context and the usable screen size.
 */
package app.account.mapper;

import android.content.ContextWrapper;
import android.graphics.Point;

import app.article.ui.PickerSizing;

import app.di.RoundedDrawer;

import app.dispatch.CursorUtils;

import app.di5.AppContainer;
import app.di5.ContextHolder;

import app.text.util.DeviceInfo;

import javax.inject.Provider;

public final class SwitchProvider implements Provider {
    public final int type;
    public final Provider delegate;

    public SwitchProvider(ProviderWrapper providerWrapper) {
        this.type = 0;
        this.delegate = providerWrapper;
    }

    /**
     * Type 1 sends get to the default branch, which reads its context through the stored
     * RoundedDrawer.
     */
    public SwitchProvider(CursorUtils cursorUtils, RoundedDrawer roundedDrawer) {
        this.type = 1;
        this.delegate = roundedDrawer;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                return new AccountItemPmMapperHolder((AccountItemPmMapper)((ProviderWrapper)this.delegate).get());
            default:
                ContextWrapper contextWrapper = ((ContextHolder)((RoundedDrawer)this.delegate).b).a;
                // The display size comes from the application context, but the status bar height
                // uses the context reached through the delegate. point.y is reduced in place, so
                // for a 1080x2400 display and a 63 px bar, PickerSizing gets 1080 and 2337.
                Point point = DeviceInfo.getDisplaySize(AppContainer.getInstance().appContext);
                // Usable height: the display height without the status bar.
                int height = point.y -= DeviceInfo.getStatusBarHeight(contextWrapper);
                return new PickerSizing(contextWrapper, point.x, height);
        }
    }
}
