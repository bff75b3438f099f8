/**
 * The default kind of app.articles3.DeferredTask (re-run a publications search with the filter's pending query), kept
 * verbatim: no code in this part of the program builds it (ProxyHostResolver builds kind 1).
 */
import publications.hub.PublicationsListViewModel;
class DeferredTaskUnbuilt {
	Object task;
	public final void run() {
				PublicationsListViewModel localTask = (PublicationsListViewModel) this.task;
				// Re-runs the search with the filter's pending query.
				localTask.search(localTask.searchRepository.filter.pendingQuery);
	}
}
