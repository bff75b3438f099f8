/*
 * Opens newspaper issues, either from a usable library copy or by loading them through
 * NewspaperOpener, and holds a DownloadService connection for the opener's lifetime. Construction
 * binds the service and subscribes to library issue and archive events on the main thread. Issue
 * events go to DelegatingCallback(22, this) and archive events call onDismiss. showIssue navigates
 * to the issue screen. release must be called to dispose both subscriptions, send the service a
 * leaving message and unbind.
 */
package app.reader2

import android.content.Intent
import android.os.AsyncTask
import android.os.Message
import android.os.RemoteException
import android.util.SparseArray
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import app.callbacks.DelegatingCallback
import app.di5.AppContainer
import app.download4.ServiceClient
import app.errors.ErrorHandler
import app.bus.EventBus
import app.library.LibraryCatalog
import app.library.LibraryItem
import logging.Logger
import app.navigation2.Navigator2 as Navigation
import app.callbacks3.RunnableAction
import app.callbacks3.RunnableTask
import app.analytics3.AnalyticsListener as Tracker
import app.ui.callbacks.TimeoutActivity
import librarygroup.MyLibraryItemHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

open class IssueOpener(val host: TimeoutActivity?) {
	/**
	 * The connection to the DownloadService.
	 */
	var downloadBinder: ServiceClient?

	/**
	 * Cache of views, set as the listener of the DownloadService connection.
	 */
	val cache: ViewCache

	/**
	 * Subscription to [LibraryCatalog.ArchiveEvent] events.
	 */
	val archiveSubscription: Disposable?

	/**
	 * Subscription to [LibraryCatalog.IssueEvent] events.
	 */
	val issueSubscription: Disposable?

	init {
		// Access-ordered map; the instance is not kept
		LinkedHashMap<Any, Any>(0, 0.75f, true)

		// The other version's screens are no TimeoutActivity: their client binds through the app's context.
		val client = ServiceClient(host ?: AppContainer.getInstance().appContext)
		downloadBinder = client
		cache = ViewCache()
		// The cache must exist before it is set as the listener, because the connection reports to
		// it.
		client.listener = cache
		if (!client.bound) {
			// Binds only when not already bound. Flag 1 is Context.BIND_AUTO_CREATE, which creates
			// the service if it is not running.
			client.bound = client.context.bindService(Intent(client.context, DownloadService::class.java), client.connection, 1)
		}

		val bus = EventBus
		issueSubscription = bus.listen(LibraryCatalog.IssueEvent::class.java)
			.observeOn(AndroidSchedulers.mainThread()).subscribe(DelegatingCallback(22, this)) { throwable -> Logger.error(throwable) }
		archiveSubscription = bus.listen(LibraryCatalog.ArchiveEvent::class.java)
			.observeOn(AndroidSchedulers.mainThread()).subscribe({ onDismiss() }, ErrorHandler())
	}

	/**
	 * Empty hook for subclasses; runs on each library issue event.
	 */
	open fun open() {

	}

	/**
	 * Empty hook for subclasses; runs on each library archive event.
	 */
	open fun onDismiss() {
	}

	fun openIssue(
		newspaper: Publication2,
		dateObject: Date?,
		service: Service?,
		services: Int,
		viewIfPossible: Boolean,
		andArchive: Boolean,
		hidePb: Boolean,
		pagePosition: Int?,
		forceStartFromBeginning: Boolean
	) {
		// Without a date there is no library lookup, so issue stays null and neither branch below
		// opens anything.
		val issue = if (dateObject == null) {
			null
		} else {
			AppContainer.getInstance().getMyLibrary().findByIdAndDate(newspaper.cid, dateObject)
		}

		// Only services 2 counts as a newspaper, and only a newspaper can open an existing library
		// copy directly.
		val isNewspaper = services == 2

		// Loading is chosen when the service is not 2, or the library copy is missing, never
		// modified (modifiedTime 0), removed, locked or expired.
		if (!isNewspaper || issue == null || issue.modifiedTime == 0L || issue.isRemoved || issue.isLocked
			|| issue.isExpired) {
			if (dateObject != null) {
				val newspaperInfo = NewspaperInfo().apply {
					title = newspaper.cid
					date = dateObject
					subtitle = service?.getName()
					type = Publication2.parseFrequency(newspaper.schedule)
				}

				val options = IssueLoader.Options(newspaperInfo)
				options.openReader = viewIfPossible
				options.pageIndex = pagePosition
				options.forceStartFromBeginning = forceStartFromBeginning
				// For example, viewIfPossible true with services 0 sets openDirectly, while
				// services 2 never does.
				options.openDirectly = (viewIfPossible && !isNewspaper)
				options.isPrimaryService = (services == 0)
				options.andArchive = andArchive

				NewspaperOpener.openIssue(host, options, null, null)
			}
		} else if (!hidePb) {
			// A usable library copy opens only when hidePb is false; otherwise the call does
			// nothing.
			openItem(issue)
		}
	}

	/**
	 * Opens the given item: on a background thread when [LibraryItem.isDownloaded] holds, otherwise through the host.
	 */
	fun openItem(item: LibraryItem) {
		if (item.isDownloaded()) {
			AsyncTask.THREAD_POOL_EXECUTOR.execute(RunnableAction(5, item))
		} else {
			host?.runWithDownloadConfirmation(
				RunnableTask(3, item), item
			)
		}
	}

	/**
	 * Tears down in order: opener tasks, both subscriptions, then the service link. Clearing
	 * downloadBinder makes a second call skip the service steps.
	 */
	fun release() {
		NewspaperOpener.disposeAll()
		archiveSubscription?.dispose()
		issueSubscription?.dispose()
		val client = downloadBinder
		if (client != null) {
			client.listener = null
			if (client.bound) {
				val messenger = client.serviceMessenger
				if (messenger != null) {
					try {
						// Message code 2 carries the client's reply messenger. A failed send is
						// only logged, and unbinding still goes ahead.
						val message = Message.obtain(null, 2)
						message.replyTo = client.replyMessenger
						messenger.send(message)
					} catch (e: RemoteException) {
						Logger.error(e)
					}
				}
				try {
					// Unbind errors are logged rather than thrown, and bound is reset either way.
					client.context.unbindService(client.connection)
				} catch (e: Exception) {
					Logger.error(e)
				}
				client.bound = false
			}
			downloadBinder = null
		}
	}

	fun showIssue(newspaperId: String?, cid: String?, date: Date?, newspaper: Service?, library: Tracker.EventSource) {
		val fragment: RouterFragment? = Navigation.HostLookup.findRouter(host)
		AppContainer.getInstance().navigationController.openIssue(fragment, Navigation.createIssueBundle(
			newspaperId, cid,
			date?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) },
			newspaper?.getName(),
			false,
			library
		), -1)
	}

	/**
	 * Views are held through weak references, so entries here do not keep item holders from being
	 * collected.
	 */
	inner class ViewCache() {
		/**
		 * Views kept by weak reference, keyed by int.
		 */
		val views: SparseArray<CachedView>

		init {
			views = SparseArray()
		}

		inner class CachedView(view: MyLibraryItemHolder) {
			@JvmField val viewRef: WeakReference<MyLibraryItemHolder> = WeakReference(view)
		}
	}
}
