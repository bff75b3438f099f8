/*
 * Connects a tag-selection view to the shared SyncController singleton and sends tag changes to
 * the server. Error, visibility and loading state come straight from the store's BehaviorSubjects.
 * Whether an interest counts as enabled is read from the store's pendingItems list. requestUpdate
 * sends a POST or DELETE request and reports the result through callbacks built from the caller's
 * action and the store.
 */
package app.personalization;

import app.actions.RunnableAction;
import app.article.CallbackDispatcher;
import app.article.ProxyCallback;
import app.callbacks.SyncCallback;
import app.callbacks.ViewCallbackRouter;
import app.callbacks3.DispatchFunction;
import app.collection.SaveCollectionsTask;
import app.di5.AppContainer;
import com.evsanor.pressreader.android.core.onboarding.model.Interest;
import app.state2.ViewStateHolder;
import app.ui2.MutableRef;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.operators.completable.CompletableFromSingle;

import java.util.Iterator;

public final class PersonalizationTagsController extends ViewStateHolder {
    public final SyncController store;

    public PersonalizationTagsController() {
        SyncController syncController = SyncController.instance;
        // Every instance uses the same singleton, so all controllers share one set of subjects and
        // pending items.
        this.store = SyncController.instance;
    }

    @Override
    public final io.reactivex.subjects.BehaviorSubject<MutableRef<Throwable>> getErrorLive() {
        return this.store.errorSubject;
    }

    @Override
    public final boolean isActive() {
        // Active for a signed-in user, or for an anonymous user when personalization is enabled
        // and sign-in is not required.
        return AppContainer.getInstance().getUserSettings().isAuthenticated() || (AppContainer.getInstance().getUserSettings().isAnonymous() && AppContainer.getInstance().getAppConfiguration().personalization.enabled && !AppContainer.getInstance().getAppConfiguration().authentication.required);
    }

    @Override
    public final boolean isEnabled(int interestId) {
        // This is a linear scan for the first pending interest with the given id. An empty list or
        // no match returns false.
        Iterator<Interest> it = this.store.pendingItems.iterator();
        Object match = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((Interest) next).getId() == interestId) {
                match = next;
                break;
            }
        }
        return match != null;
    }

    @Override
    public final io.reactivex.subjects.BehaviorSubject<Boolean> getVisibleLive() {
        return this.store.loadedFlag;
    }

    @Override
    public final io.reactivex.subjects.BehaviorSubject<Boolean> getLoadingLive() {
        return this.store.loadingFlag;
    }

    @Override
    public final void reset() {
        SyncController syncController = this.store;
        // Reset does not clear anything; it only asks the store to load if it needs to.
        syncController.loadIfNeeded();
    }

    @Override
    public final void requestUpdate(int interestId, boolean activate, Runnable action) {
        SyncController syncController = SyncController.instance;
        Service service = androidx.car.app.model.AppHelpers.a();
        SyncController currentStore = this.store;
        currentStore.getClass();
        // With no service available, no request is sent and the action is never invoked.
        if (service == null) {
            return;
        }
        if (activate) {
            // Activating posts the interest id as the request body, so id 42 is sent as the text
            // 42.
            RestRequest restRequest = new RestRequest(service, "personalization/v1/user/tags");
            restRequest.body = String.valueOf(interestId);
            // CompletableFromSingle drops the response value and keeps only success or failure.
            // The observer's first argument is its error handler and the second is its completion
            // action.
            new CompletableFromSingle<>(restRequest.post()).subscribe(new CallbackCompletableObserver(new ViewCallbackRouter(9, new DispatchFunction(4, action)), new SaveCollectionsTask(1, currentStore)));
        } else {
            // Deactivating sends a DELETE to a path that ProxyCallback.appendInt builds from the
            // id and the tags prefix, with no body.
            new CompletableFromSingle<>(new RestRequest(service, ProxyCallback.appendInt(interestId, "personalization/v1/user/tags/")).delete()).subscribe(new CallbackCompletableObserver(new CallbackDispatcher(11, new RunnableAction(7, action)), new SyncCallback(1, currentStore)));
        }
    }
}
