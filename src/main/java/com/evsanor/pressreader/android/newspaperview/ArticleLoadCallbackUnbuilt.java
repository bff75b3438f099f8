/**
 * The ArticleLoadCallback kinds that no code in this part of the program builds (its only builders are the
 * low-res page load in BaseRenderView and FeedProvider's media merge), kept verbatim: the in-app message display,
 * the article options' collection pick (a FontSizeItem.Listener), a settings store fetch and the in-app message click event.
 */
import android.app.ProgressDialog;
import callbacks.SuccessListener;
import app.data.CollectionRequests;
import app.di5.AppContainer;
import app.typing.FiamDisplayUtils;
import inapp.InAppMessage;
import app.menu.FontSizeItem;
import messaging.InAppManager;
import model.Query;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import options.ArticleOptionsDlg;
import app.search2.DismissDialogsRunnable;
import proto.Event;
import proto.EventType;
import proto.Trigger;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import settings.Repository;
import tracking.EventPublisher;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay;
import com.evsanor.pressreader.android.R;
class ArticleLoadCallbackUnbuilt {
	public Object owner, payload;

	@Override
	public void displayMessage(InAppMessage message, Trigger trigger) {
		// Only one in-app message is shown at a time. A trigger arriving while one is active is
		// dropped, not queued.
		if (((InAppManager)owner).activeMessage == null) {
			((InAppManager)owner).activeMessage = message;
			((InAppManager)owner).activeTrigger = trigger;
			((InAppManager)owner).show((Activity)payload);
		}
		else {
			FiamDisplayUtils.logDebug("Active FIAM exists. Skipping trigger");
		}
	}

	@Override
	public void onSelected(int which) {
		ArticleOptionsDlg dlg = (ArticleOptionsDlg)owner;
		ProgressDialog progress = ProgressDialog.show(dlg.themedContext, null, dlg.themedContext.getString(R.string.dlg_processing), true);
		progress.show();
		AppContainer.getInstance().connectionState.onArticleOpened((Article)payload);
		Completable single = CollectionRequests.getArticleCollections(dlg.service, ((Article)payload).getRootTitle())
				.subscribeOn(Schedulers.io());
		CallbackCompletableObserver observer = new CallbackCompletableObserver(new DismissDialogsRunnable(dlg, progress));
		single.subscribe(observer);
		// The observer is held in the dialog's disposables alongside its other subscriptions.
		dlg.disposables.add(observer);
	}

	@Override
	public Object provide() {
		return ((Repository)owner).store.fetch((Query)payload);
	}

	@Override
	public void onSuccess(Object t) {
		EventPublisher eventPublisher = (EventPublisher) owner;
		String buttonText = (String) t;
		com.google.protobuf.GeneratedMessageLite.Builder eventUpdate = eventPublisher.newBuilder((InAppMessage) payload, buttonText);
		eventUpdate.t();
		// The event is marked as a click before it is serialized and sent.
		Event.setEventType((Event) eventUpdate.c, EventType.CLICK_EVENT_TYPE);
		byte[] bytes = ((Event) eventUpdate.r()).q();
		eventPublisher.channel.send(bytes);
	}
}
