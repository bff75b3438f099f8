package app.di5;

import androidx.glance.appwidget.protobuf.h1_2;
import sharing.ShareModule;

/**
 * Reader feature component: holds the modules and the core component it is built from.
 */
public final class ReaderComponent {
    public final ShareModule shareModule;
    public final h1_2 widgetModule;
    public final AppComponent coreComponent;

    public ReaderComponent(ShareModule shareModule, h1_2 widgetModule, AppComponent coreComponent) {
        this.shareModule = shareModule;
        this.widgetModule = widgetModule;
        this.coreComponent = coreComponent;
    }
}
