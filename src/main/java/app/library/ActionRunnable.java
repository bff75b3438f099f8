/*
 * Runs one of two deferred actions picked by kind, for use wherever an RxJava Action is expected.
 * The dismiss path reads the DisplayRequest's manager and message. It schedules the dismiss report
 * once an id is available and logs a dismiss event. It then hands the message to every registered
 * Messaging listener on the messaging executor.
 */
package app.library;

import com.braze.ui.ShowControlsRunnable;
import com.evsanor.pressreader.android.core.Service;

import java.util.Collection;

import async.Dispatcher;
import display.DisplayCallbacks;
import io.reactivex.functions.Action;
import messaging.DismissAction;
import messaging.DisplayRequest;
import messaging.MessageManager;
import messaging.Messaging;
import model.Message;

/**
 * Action chosen by kind: 0 syncs a MyLibraryCatalog with the Service in arg; any other kind
 * dismisses a DisplayRequest, with arg as the action.
 */
public final class ActionRunnable implements Action {
	
	/**
	 * Selects the branch in run: 0 for the catalog sync, any other value for the dismiss path.
	 */
	public final int kind;
	public final Object target;
	public final Object arg;
	
	public ActionRunnable(int kind, Object target, Object arg) {
		this.kind = kind;
		this.target = target;
		this.arg = arg;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void run() {
		switch (kind) {
			// MyLibraryCatalog
			case 0: ((MyLibraryCatalog) target).sync((Service) arg); break;
			// DisplayRequest
			default: {

				final DisplayRequest self = (DisplayRequest) target;
				MessageManager manager = self.manager;
				Message message = self.message;
				// Test messages are not reported as dismissed
				if (!message.metadata.testMessage) {
					// The DismissAction is not run directly; it is attached as a success listener,
					// so it runs on the background executor only after the id lookup succeeds.
					Dispatcher idTask = manager.idProvider.getId();
					DismissAction dismissAction = new DismissAction(manager, message, (DisplayCallbacks.Action) arg);
					idTask.addSuccessListener(manager.backgroundExecutor, dismissAction);
					manager.logEvent(message, "fiam_dismiss", false);
				}
				// Listeners are notified for test messages too, since this loop sits outside the
				// test-message check.
				Messaging messaging = manager.messaging;
				for (Messaging.Listener listener : (Collection<Messaging.Listener>) messaging.listeners.values()) {
					ShowControlsRunnable notifier = new ShowControlsRunnable(listener, message);
					messaging.executor.execute(notifier);
				}
				break;
			}
		}
	}
}
