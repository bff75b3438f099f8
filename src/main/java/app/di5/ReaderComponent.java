package app.di5;

import com.evsanor.pressreader.android.core.MainHandler;
import sharing.ShareModule;

/**
 * Reader feature component: holds the modules and the core component it is built from.
 */
public final class ReaderComponent {
    public final ShareModule shareModule;
    public final MainHandler widgetModule;
    public final AppComponent coreComponent;

    public ReaderComponent(ShareModule shareModule, MainHandler widgetModule, AppComponent coreComponent) {
        this.shareModule = shareModule;
        this.widgetModule = widgetModule;
        this.coreComponent = coreComponent;
    }
}
