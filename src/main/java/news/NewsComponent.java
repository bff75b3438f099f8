package news;

import androidx.glance.appwidget.protobuf.h1_2;
import app.di5.AppComponent;
import comments.CommentsModule;
import sharing.ShareModule;

/**
 * News feature component: holds the modules and the core component it is built from.
 */
public final class NewsComponent {
    public final CommentsModule commentsModule;
    public final h1_2 widgetModule;
    public final ShareModule shareModule;
    public final AppComponent coreComponent;

    public NewsComponent(CommentsModule commentsModule, h1_2 widgetModule, ShareModule shareModule,
                         AppComponent coreComponent) {
        this.commentsModule = commentsModule;
        this.widgetModule = widgetModule;
        this.shareModule = shareModule;
        this.coreComponent = coreComponent;
    }
}
