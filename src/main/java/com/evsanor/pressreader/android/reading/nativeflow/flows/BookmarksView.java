package com.evsanor.pressreader.android.reading.nativeflow.flows;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.List;

import app.client.shared.core.reading.flow.providers.CollectionProvider;
import app.theme.ArticleTheme;
import lib.app.shared.core.reading.articles.ArticleController.ArticleMode;
import lib.app.shared.core.reading.flow.list.FlowPresenter;
import lib.app.shared.core.reading.flow.list.adapters.FlowAdapter;
import lib.app.shared.core.reading.flow.views.FlowListener;

/**
 * The flow list of a profile's bookmarks (Bookmarks mode): it shows the selected collection of
 * the profile; loading another collection replaces the list in place.
 */
public class BookmarksView extends FlowBlockListView {
    public String profileId;
    public List<Collection> collections;
    public Collection selectedCollection;

    public BookmarksView(NativeSmartFlow context, FlowListener listener, ArticleTheme documentController, FlowPresenter presenter) {
        super(context, ArticleMode.Bookmarks, listener, documentController, presenter);
    }

    /** Lists the articles of the selected collection of profileId, loaded through service. */
    public void load(Service service, String profileId, List<Collection> collections, Collection selectedCollection) {
        this.profileId = profileId;
        this.collections = collections;
        this.selectedCollection = selectedCollection;
        CollectionProvider provider = new CollectionProvider(service, profileId, selectedCollection, false, false);
        this.adapter = new FlowAdapter(provider, this.listener, this.documentController, this.presenter, this.mode);
        this.recyclerView.setAdapter(this.adapter);
        setupToolbar(provider.getTitle(), null);
    }
}
