package com.evsanor.pressreader.android.core.analytics.customprofiles

import player.PlayerState
import player.PlayerViewModel

import com.google.gson.JsonObject
import catalog6.PublicationApi
import android.app.AlertDialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.books2.BookAccessInfo
import app.books2.BookItem
import bookdata.Catalog
import bookssource.BooksSource
import categories.CategoryFragment
import categoryevents.CategorySelectedEvent
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BooksFragment
import com.evsanor.pressreader.android.books.BooksListAdapter
import common.LoadState
import app.di5.AppContainer
import publications.ui.DialogClickListener
import issues.IssueEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import library.LibraryBookItem
import publications.AutoDownloadClickListener
import publications.ui.PublicationDetailsFragment
import publications.ui.SearchFragment
import app.settings.viewmodel.SettingsFragment
import java.util.Date
import common.ConnectionMonitor
import app.details.PublicationDetailsViewModel

// Branches of ProfileActionHandler's kind switch that no code in this part of the program constructs, kept verbatim. Kinds: 1, 3, 4, 6, 7, 8, 10, 11, 12, 14 (HubViewModel2 builds 13, whose body fits it).

private fun handleKind(kind: Int, p1: Any?, target: Any?): Any? = when (kind) {
		14 -> {
			val jsonBody = p1 as JsonObject
			(target as PublicationApi).parse(jsonBody)
		}
		1 -> {
			val let = p1 as Date
			val issueSelected = IssueEvent.IssueSelected(null, let)
			(target as (IssueEvent.IssueSelected) -> Unit).invoke(issueSelected)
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

// kind 5: built only by app/radio2/SourceChangeListener.kt, which is outside this part of the program.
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
		else -> null
}
