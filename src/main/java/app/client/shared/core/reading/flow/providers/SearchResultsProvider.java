package app.client.shared.core.reading.flow.providers;

import com.evsanor.pressreader.android.core.Service;

import app.client.ArticleLinkAction;
import app.client.shared.core.search.SearchQuery;
import app.feed4.SearchSource;

/** The articles found for a search query, loaded through the app's article search. */
public class SearchResultsProvider extends DataProvider {
    public final SearchQuery query;

    public SearchResultsProvider(Service service, SearchQuery query) {
        super(new SearchSource(service, new ArticleLinkAction(query.getText())), query.getText());
        this.query = query;
    }
}
