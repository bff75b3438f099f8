package app.client.shared.core.reading;

import com.evsanor.pressreader.android.core.Service;

import lib.app.shared.core.domain.model.Article;

/**
 * What an article popup offers: sharing and comments (on unless the caller turns them off), and
 * the compact form of a small item popup. A signed-in service is needed for comments.
 */
public class PopupOptions {
    public boolean showShare = true;
    public boolean showComments = true;
    public boolean compact;
    public Service service;
    public Article article;

    public static PopupOptions create(Service service, Article article) {
        PopupOptions options = new PopupOptions();
        options.service = service;
        options.article = article;
        options.showComments = service != null && !service.isAnonymous();
        return options;
    }
}
