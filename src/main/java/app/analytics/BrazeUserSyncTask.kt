/*
 * Runs one of two jobs chosen by mode, as a Callable that always returns Unit. Mode 0 identifies
 * the Braze user by the Service's modifiedTime and switches to that user when needed. It then
 * starts asynchronous profile and subscription requests, whose results BrazeProfileUpdater and
 * ComposeLambda write to that user, and sets two custom attributes directly. Other modes reset the
 * library item found for a BookItem and save it.
 */
package app.analytics

import app.article.CallbackDispatcher
import app.books2.BookItem
import app.callbacks.DelegatingCallback
import app.catalog.ComposeLambda
import app.data.AccountApi
import app.data.ProfileRequests
import app.library.LibraryItem
import app.mylibrary.MyLibraryItemDbAdapter
import app.reader2.BookLicenseController
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable
import io.reactivex.internal.observers.BiConsumerSingleObserver

/**
 * Mode 0 switches the Braze user to the given [Service] and pushes its profile, subscription and
 * widget attributes; any other mode resets the state of the library item found for a [BookItem].
 */
class BrazeUserSyncTask(private val mode: Int, private val target: Any, private val state: Any) :
	Callable<Unit> {
	override fun call(): Unit? {
		when (this.mode) {
			0 -> {
				run {
					val service = target as Service
					val userId = service.modifiedTime.toString()
					val isRegistered = service.isRegisteredUser
					val braze = this.state as BrazeAnalytics
					// After one user switch, userWasChange stays true, so later runs switch even
					// for an unregistered service. Before that, anonymous services never call
					// changeUser.
					val alwaysStoreUser = isRegistered || (braze.storage
						.getBoolean("userWasChange", false)
					)
					val currentUser = braze.braze.currentUser

					if ((currentUser?.userId == userId).not() && alwaysStoreUser) {
						braze.braze.changeUser(userId)
						val editor = braze.storage.edit()
						// Clearing drops the cached profile values, so the next
						// BrazeProfileUpdater run resends every field to the new user.
						editor.clear()
						editor.putBoolean("userWasChange", true)
						editor.apply()
					}
					braze.syncLinkedServices()
					// Read again because changeUser may have replaced the current user.
					val currentUser1 = braze.braze.currentUser
					if (currentUser1 != null) {
						AccountApi.getUserProfile(service)
							.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
							.subscribe(BiConsumerSingleObserver(DelegatingCallback(12, BrazeProfileUpdater(0, braze, currentUser1))))
						ProfileRequests.getSubscriptionStatusAsync(service).subscribe(
							BiConsumerSingleObserver(
								DelegatingCallback(
									11,
									ComposeLambda(
										braze,
										currentUser1,
									)
								)
							)
						)
						currentUser1.setCustomUserAttribute(
							"widget_top-stories_installed",
							braze.userStore.prefs.getBoolean(
								"top_stories_widget_enabled",
								false
							)
						)
						currentUser1.setCustomUserAttribute("AppFlavor", "baseline")
					}
					return Unit
				}
			}
			else -> {
				val bookLicenseController = this.target as BookLicenseController
				val libraryBook: LibraryItem? = BookLicenseController.findLibraryBook(this.state as BookItem)
				if (libraryBook != null) {
					// The download is stopped before its files are deleted, and state 0 is
					// persisted before the whole item is written.
					libraryBook.stopDownload()
					libraryBook.deleteCacheFiles()
					libraryBook.cleanInvalidFiles()
					libraryBook.state.set(0)
					val modifiedTime = libraryBook.modifiedTime
					MyLibraryItemDbAdapter.updateState(libraryBook.state.get(), modifiedTime)
					MyLibraryItemDbAdapter.updateItem(libraryBook)
					return Unit
				}
			}
		}
		return Unit
	}
}
