package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.books2.BookAccessInfo
import bookdata.BookEntity
import bookrepository.RepositoryFunction
import callbacks.ConsumerAdapter
import app.callbacks4.TaskCallback
import app.ui.compose.CatalogLambda
import catalogtasks.RepositoryCallback
import combiners.ListCombiner
import app.library.TaskCallable
import mappers.ResultMapper
import zipping.ZipFunction
import app.books2.BookItem
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BooksListItemView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.books.data.exception.RenewBookFailedException
import com.evsanor.pressreader.android.core.net.RestRequest
import common.BuildFlavor
import common.LoadState
import app.di5.AppContainer
import app.download3.LibraryDocument
import errors.TaggedErrorHandler
import app.bus.EventBus
import app.actions.ItemSource
import app.library.MyLibraryCatalog
import library.LibraryBookItem
import app.events.IssueSnapshot
import app.events.ServiceChangedEvent
import app.mylibrary.MyLibraryItemDbAdapter
import app.onboarding2.OnboardingStatus
import app.onboarding2.OnboardingStatusController
import playback.ProfileActionHandlerTarget
import app.category.PublicationsCategoryFragment
import publications.ui.PublicationDetailsFragment
import app.catalog.ui.BooksViewModel
import viewmodels.LibraryViewModel

// Branches of ProfileEventHandler's kind switch that no code in this part of the program constructs, kept verbatim. Kinds: 1, 2, 4-11, else (BooksViewModel).

		1 -> {
			val it = p1 as Int
			val service = (target as PublicationsCategoryFragment).viewModel
			service.selectTab(it)
			Unit
		}
		2 -> {
			val status = p1 as OnboardingStatus
			// The local status changes before the request is sent, whatever the request's outcome.
			OnboardingStatusController.getInstance().update(status)
			val service = target as Service
			// The body is {"status": <value>}.
			val json = JsonObject().also { it.addProperty("status", status.value) }
			val response = RestRequest(service, "onboarding").also {
				it.postData = json.toString()
			}.post().l()
			io.reactivex.internal.operators.completable.CompletableFromSingle(response)
		}
		4 -> {
			val throwable = p1 as Throwable
			val errorHandler = target as TaggedErrorHandler
			val logger = logging.Logger.Forest
			logger.tag(errorHandler.tag)
			logger.e(throwable)
			Unit
		}
		5 -> {
			p1 as MyLibraryCatalog.LibraryChangedEvent
			val holder = target as ProfileActionHandlerTarget
			holder.setSection(1, "id_downloaded")
			holder.submit(holder.currentItems())
			holder.setSection(2, "id_downloaded")
			Unit
		}
		6 -> {
			val fragment = target as PublicationDetailsFragment
			val permitted = p1 as Boolean
			// The fragment is told the result either way. Auto-download starts only when
			// permission was granted.
			fragment.onPermissionResult(permitted)
			if (permitted) {
				val viewModel = fragment.viewModel
				viewModel.startAutoDownload()
			}
			Unit
		}
		7 -> {
			val book = p1 as BookItem
			(target as BooksListItemView).listener?.onBookClick(book)
			Unit
		}
		8 -> {
			val t = p1 as Throwable
			(target as LibraryBookItem).let {
				// The flag is set and saved before the change event is posted, so listeners read
				// the updated item.
				it.renewFailed = true
				it
			}.let {
				MyLibraryItemDbAdapter.update(it)
				EventBus.instance.post(MyLibraryCatalog.LibraryChangedEvent())
			}
			// Downstream sees a RenewBookFailedException, not the throwable received here.
			io.reactivex.Single.error<Any>(RenewBookFailedException())
		}
		9 -> {
			p1 as Unit
			val viewModel = target as BookAccessInfo
			val repository = viewModel.repository
			val localBooks = io.reactivex.internal.operators.single.SingleFromCallable(TaskCallable(2, repository))
			val remoteBooks: io.reactivex.Single<List<BookEntity>> = repository.dao.getBooks()
			val combiner = ListCombiner(1)
			val zipped = io.reactivex.Single.zip(localBooks, remoteBooks, ZipFunction(24, combiner))
			val saved = io.reactivex.internal.operators.single.SingleFlatMap<Any?, Any?>(zipped, TaskCallback(27, RepositoryCallback(8, repository)))
			val mapped = io.reactivex.internal.operators.single.SingleResumeNext<Any?>(saved, RepositoryFunction(0, ResultMapper(11)))
			io.reactivex.internal.operators.single.SingleFlatMap<Any?, Any?>(mapped, ConsumerAdapter(24, CatalogLambda(7, viewModel)))
		}
		10 -> {
			val bookId = (p1 as IssueSnapshot).item
			val source = target as ItemSource
			// Downloaded documents and library books match on cid alone, issues also on their date
			if (bookId !is LibraryDocument && bookId !is LibraryBookItem) {
				bookId.cid == source.item.cid && bookId.issueDate == source.item.issueDate
			} else {
				bookId.cid == source.item.cid
			}
		}
		11 -> {
			p1 as ServiceChangedEvent?
			val service = AppContainer.getInstance().serviceManager.currentService
			// Without a current service nothing is loaded.
			if (service != null) {
				val lambda = target as LibraryViewModel
				// The service is set on the filter before loading so the load uses it.
				lambda.catalog.filter.setService(service);
				lambda.load(lambda.catalog.filter.items)
			}
			Unit
		}
		else -> {
			val throwable = p1 as Throwable
			// The throwable is logged before the error state is shown.
			logging.Logger.e(throwable)
			val model = target as BooksViewModel
			model.state.setValue(LoadState.Error(model.resources.getString(R.string.error_contacting_server), true, null, false, 28))
			Unit
		}
