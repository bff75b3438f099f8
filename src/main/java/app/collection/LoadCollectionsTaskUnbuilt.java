/**
 * The default kind of app.collection.LoadCollectionsTask (re-run the catalogs search with the repository's query),
 * kept verbatim: no code in this part of the program builds it (PublicCollectionLoader builds kind 0).
 */
import publications.hub.SearchHubViewModel;
class LoadCollectionsTaskUnbuilt {
    Object payload;
    public final void run() {
                ((SearchHubViewModel) this.payload).searchCatalogs(((SearchHubViewModel) this.payload).getSearchRepository().state.query);
    }
}
