/**
 * The constructor's branch for a panel with neither a page set nor an issue, kept verbatim: the view's one builder
 * (ArticleOptionsPopup) always passes its non-null default issue, and the branch read the null page set's fields
 * (handlers.ArticlesLoadedHandler, PageSetRequests.loadPageSetArticles and FilterState.sourceId exist nowhere).
 */
import handlers.ArticlesLoadedHandler;
class CreatePageSetContextViewUnbuilt {
	CreatePageSetContextViewUnbuilt(Object issue, Object pageset, Object selectedPages) {
			if(issue != null)
			{
			}
			else
			{
				ConsumerSingleObserver pagesObserver = new ConsumerSingleObserver<>(
						new ArticlesLoadedHandler(this, selectedPages),
						Functions.ON_ERROR_MISSING);
				PageSetRequests.loadPageSetArticles(pageset.sourceId, pageset.articleId).subscribe(pagesObserver);
				disposables.add(pagesObserver);
			}
	}
}
