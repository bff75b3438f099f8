package news;

import com.evsanor.pressreader.android.core.MainHandler;
import app.di5.AppComponent;
import comments.CommentsModule;
import sharing.ShareModule;

/**
 * News feature component: holds the modules and the core component it is built from.
 */
public final class NewsComponent {
    public final CommentsModule commentsModule;
    public final MainHandler widgetModule;
    public final ShareModule shareModule;
    public final AppComponent coreComponent;

    public NewsComponent(CommentsModule commentsModule, MainHandler widgetModule, ShareModule shareModule,
                         AppComponent coreComponent) {
        this.commentsModule = commentsModule;
        this.widgetModule = widgetModule;
        this.shareModule = shareModule;
        this.coreComponent = coreComponent;
    }
}
