package com.evsanor.pressreader.android.core.analytics.customprofiles

import account.UserEvent
import android.app.AlertDialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.article.Article
import app.books2.BookAccessInfo
import app.bookreader.adapters.BookContentAdapter
import app.books2.BookItem
import bookdata.Catalog
import bookssource.BooksSource
import app.data.CatalogLookupTask
import categories.CategoryFragment
import categoryevents.CategorySelectedEvent
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BooksFragment
import com.evsanor.pressreader.android.books.BooksListAdapter
import com.evsanor.pressreader.android.core.Service
import app.ui2.AppUpdateNotifier
import common.BuildFlavor
import common.ConnectionMonitor
import common.LoadState
import app.di5.AppContainer
import publications.ui.DialogClickListener
import issues.IssueEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import library.LibraryBookItem
import lookup.ResultUnwrapper
import options.MenuOption
import player.PlayerState
import player.PlayerViewModel
import catalog6.PublicationApi
import publications.AutoDownloadClickListener
import publications.ui.PublicationDetailsFragment
import publications.ui.SearchFragment
import results.ResultHolder
import rxadapters.FunctionAdapter
import app.settings.viewmodel.SettingsFragment
import publications.hub.HubViewModel2
import app.details.PublicationDetailsViewModel
import java.util.Date
import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * The kind picks the branch, and p1 and target must have the types that branch casts to or a
 * ClassCastException is thrown.
 */
class ProfileActionHandler(val kind: Int, val target: Any) : Function1<Any?, Any> {
	override fun invoke(p1: Any?): Any = when (kind) {
		0 -> {
			val profileTracker = p1 as CustomProfileTracker
			val article = target as Article
			val issue = article.issue
			val articleId = article.displayTitle
			// The display title is what fills {articleId}.
			profileTracker.trackEvent("article.preview", issue, Pair("{articleId}", articleId))
		}
		1 -> {
			val let = p1 as Date
			val issueSelected = IssueEvent.IssueSelected(null, let)
			(target as (IssueEvent.IssueSelected) -> Unit).invoke(issueSelected)
		}
		2 -> {
			val icid = p1 as String
			val resultHolder = ResultHolder()
			val task = CatalogLookupTask(resultHolder, icid)
			val single = io.reactivex.internal.operators.single.SingleFromCallable(task).observeOn(io.reactivex.schedulers.Schedulers.computation())
			val unwrapper = ResultUnwrapper(1, resultHolder, target as Service)
			val flatMapped = io.reactivex.internal.operators.single.SingleDoOnSuccess(single, FunctionAdapter(17, unwrapper))
			val completable = io.reactivex.internal.operators.completable.CompletableFromSingle(flatMapped)
			// Fused sources hand out their own observable, others get wrapped
			if (completable is j10.d_2) completable.b() else l10.t_2(completable)
		}
		3 -> {
			val isChecked = p1 as Boolean?
			if (isChecked != null) {
				val fragment = target as PublicationDetailsFragment
				fragment.viewModel.isPermissionRequested.setValue(null)
				AlertDialog.Builder(ContextThemeWrapper(fragment.activity, R.style.Theme_Pressreader_Info_Dialog_Alert))
					.setTitle(R.string.auto_download)
					.setMessage(R.string.new_issues_will_be_automatically_downloaded)
					.setPositiveButton(R.string.include_supplements, AutoDownloadClickListener(fragment, 0))
					.setNegativeButton(R.string.maybe_later, DialogClickListener(1, fragment))
					.show()
			}
			Unit
		}
		4 -> {
			// A null book means nothing to open.
			val book = p1 as BookItem?
			if (book != null) {
				val fragment = target as SearchFragment
				fragment.viewModel.bookToOpen.k(null)
				val bundle = Bundle()
				// Only the book's cid is passed to navigation, under "book_id".
				bundle.putString("book_id", book.cid)
				AppContainer.getInstance().navigationController.openBookDetails(fragment.findRouter(), book.cid)
			}
			Unit
		}
		5 -> {
			val throwable = p1 as Throwable?
			val player = target as PlayerViewModel
			// Playback is stopped and the state marked Failed before reporting, so the report runs
			// after the UI already shows the failure.
			player.stopPlayback()
			player.updateState(PlayerState.Failed)
			val snapshot = player.currentItem
			// The error is reported only when there is a current item that has an article.
			if (snapshot != null) {
				val inResponse = snapshot.article
				if (inResponse != null) {
					// The player's hash code keys the report to this player instance.
					val uuid = player.hashCode().toString()
					val settings = player.settings
					val url = settings.speed.d().toString()
					val str = PlayerViewModel.describe(settings.speed.d(), settings.voice.d()).toString()
					player.analytics.trackPlaybackError(inResponse, uuid, url, str)
				}
			}
			Unit
		}
		6 -> {
			val let = p1 as LoadState
			val fragment = target as BooksFragment
			when (let) {
				is LoadState.Loading -> {
					fragment.progressView?.visibility = View.VISIBLE
					fragment.recyclerView?.visibility = View.GONE
				}
				is LoadState.Success -> {
					// If the adapter is not a BooksListAdapter, the list keeps its old items but
					// still becomes visible.
					val adapter = fragment.recyclerView?.adapter
					(adapter as? BooksListAdapter)?.apply {
						items = let.data as List<BookItem>
						notifyDataSetChanged()
					}
					fragment.progressView?.visibility = View.GONE
					fragment.recyclerView?.visibility = View.VISIBLE
				}
				is LoadState.Error -> {
					// On error the list keeps whatever visibility it had.
					fragment.progressView?.visibility = View.GONE
					Toast.makeText(fragment.requireContext(), let.message, Toast.LENGTH_SHORT).show()
				}
			}
			Unit
		}
		7 -> {
			val catalogBy = p1 as LibraryBookItem
			BooksSource.Item(catalogBy, BooksSource.Action(target as Catalog, null))
		}
		8 -> {
			val str = p1 as String
			(target as BookAccessInfo).searchText = str
			Unit
		}
		9 -> {
			val updateChecking = p1 as AppUpdateInfo
			val notifier = target as AppUpdateNotifier
			if (BuildFlavor.isGooglePlay()) {
				val appPreferences = notifier.appPreferences
				// A stored 0 means the user was never asked.
				val lastAsked = appPreferences.preferences.getLong("update_version_last_time_ask", 0L)
				val preferences = appPreferences.preferences
				// Ask again only once the interval since the last prompt has passed
				if ((lastAsked == 0L
						|| System.currentTimeMillis() - preferences.getLong("update_version_last_time_ask", 0L) > notifier.askIntervalMillis)
					&& updateChecking.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
					// The ask time is saved before any update starts, so a failed or declined
					// start still waits a full interval.
					preferences.edit().putLong("update_version_last_time_ask", System.currentTimeMillis()).apply()
					// Priority 4 or 5 on the Play scale of 0 to 5 asks for an immediate update and
					// falls back to flexible.
					if (updateChecking.updatePriority() > 3) {
						if (updateChecking.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
							notifier.startUpdate(updateChecking, AppUpdateType.IMMEDIATE)
						} else if (updateChecking.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
							notifier.startUpdate(updateChecking, AppUpdateType.FLEXIBLE)
						}
					} else {
						// Lower priorities go immediate only once the installed version is stale
						// enough. For example, with minStalenessDays 7, 7 days stale is enough. A
						// null staleness always takes the flexible path.
						val stalenessDays = updateChecking.clientVersionStalenessDays()
						if (stalenessDays != null && stalenessDays >= notifier.minStalenessDays
							&& updateChecking.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
							notifier.startUpdate(updateChecking, AppUpdateType.IMMEDIATE)
						} else if (updateChecking.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
							notifier.startUpdate(updateChecking, AppUpdateType.FLEXIBLE)
						}
					}
				}
			}
			Unit
		}
		10 -> {
			val hasItems = p1 as Boolean
			val viewModel = (target as SettingsFragment).viewModel
			// onToggle runs on the IO dispatcher in the view model's scope, so it is cancelled
			// when the view model is cleared.
			viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.onToggle(hasItems) }
			Unit
		}
		11 -> {
			val event = p1 as CategorySelectedEvent
			val fragment = target as CategoryFragment
			// The category is selected before refresh so the refresh loads the new category.
			fragment.viewModel.selectCategory(event.category.id)
			fragment.refresh()
			Unit
		}
		12 -> {
			// The cast only checks the type. Any connection change, or null, reloads.
			p1 as ConnectionMonitor.Changed?
			val viewModel = target as PublicationDetailsViewModel
			viewModel.reload()
			Unit
		}
		13 -> {
			p1 as UserEvent
			val viewModel = target as HubViewModel2
			viewModel.refresh()
			Unit
		}
		14 -> {
			val jsonBody = p1 as JsonObject
			(target as PublicationApi).parse(jsonBody)
		}
		else ->  {
			val option = p1 as MenuOption
			val dialog = (target as BookContentAdapter).callback.dialog
			dialog.listener?.onOptionSelected(option)
			// The listener is called before the dialog closes.
			dialog.dismiss()
			Unit
		}
	}
}
