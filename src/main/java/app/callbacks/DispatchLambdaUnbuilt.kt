package app.callbacks

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Process
import android.util.Log
import android.view.View
import androidx.datastore.core.CorruptionException
import androidx.fragment.app.FragmentActivity
import auth.AuthProvider.ProviderCallback
import app.books.library.BooksRepositoryHolder
import app.books.library.BooksRepositoryProvider
import app.books2.BookItem
import app.books2.BookSection
import app.callbacks4.FunctionDispatcher
import app.reader2.FunctionAdapter
import app.catalog.CatalogLambda2
import app.catalog.CatalogReceiverLambda
import app.collection.CallbackDispatcher
import app.core.ServiceFactory
import app.di.AppComponent
import app.events.ItemList
import app.events.ServicePair
import app.fragments.MyLibraryFragment
import publications.hub.HubViewModel
import publications.hub.SearchHubViewModel
import app.library.LibraryItem
import app.library3.MyLibraryViewModel
import app.library4.IssueDownloadState
import library.LibraryBookItem
import issueaccess.IssueAccessStatus
import app.personalization.SyncController
import app.paymentflow.ui.PremiumLandingViewModel
import app.puzzles.PuzzleHeaderAdapter
import app.reader2.BookOpener
import app.reader2.DatedCidKey
import app.reader2.ItemCidKey
import app.reader2.NamedItem
import app.reader2.NewspaperOpener
import app.ui2.ToggleHolder
import app.reader2.LicenseWithMessage
import app.ui.callbacks.TimeoutActivity
import app.ui2.Resource
import app.ui2.ServiceReachabilityManager
import app.viewutils.setMargins
import catalog6.PublicationApi
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BooksCatalogFragment
import com.evsanor.pressreader.android.books.BooksListAdapter
import com.evsanor.pressreader.android.books.BooksListItemView
import com.evsanor.pressreader.android.books.BooksListViewModel
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.v2.thumbnail.view.DownloadProgressView
import kotlin.NoWhenBranchMatchedException
import publications.ui.PublicationsFragment
import puzzles2.PuzzleFilter

// Branches of DispatchLambda's kind switch that no code in this part of the program constructs, kept verbatim.

    0 -> {
      val p1Value = p1 as ServicePair
      val receiverValue = receiver as Issue
      val purchaseType = p1Value.first
      receiverValue.service = purchaseType
      receiverValue.handleAction(RemoteAction.Reload)
      Unit
    }
    1 -> {
      val p1Int = p1 as Int
      // p1 is an ordinal of PuzzleFilter; a value outside 0 until entries.size throws
      // ArrayIndexOutOfBoundsException.
      val p1Value = PuzzleFilter.entries.toTypedArray()[p1Int]
      val receiverValue = receiver as PuzzleHeaderAdapter
      receiverValue.filter = p1Value
      // The filter is stored before the callback runs, so the callback sees the new value.
      receiverValue.callback.invoke(p1Value)
      Unit
    }
    5 -> {
      val p1Value = p1 as List<*>
      val receiverValue = receiver as IssueAccessStatus
      val productIds = p1Value
      receiverValue.retainVerifiedProducts(productIds)
      // The same receiver is returned after filtering, so the caller continues with the updated
      // status.
      receiverValue
    }
    6 -> {
      val p1Value = p1 as Boolean
      val p2Value = Event.SubscribeRequested
      // The Boolean is not consulted; every emission sends SubscribeRequested to the receiver
      // function.
      val receiverValue = receiver as (Any?) -> Any?
      receiverValue.invoke(p2Value)
      Unit
    }
    7 -> {
      val p1Value = p1 as NamedItem
      val receiverValue = receiver as MyLibraryFragment
      // Only DatedCidKey and ItemCidKey are handled; any other NamedItem throws
      // NoWhenBranchMatchedException.
      if (p1Value is DatedCidKey) {
        val navigationController = app.di5.AppContainer.instance.navigationController
        val routerFragment = receiverValue.findRouter()
        val cid = p1Value.cid
        val cidKeyDate = p1Value.date
        navigationController.openNewspaperByCid(
            routerFragment = routerFragment,
            cid = cid,
            paywallUrl = null,
            cidKeyDate = cidKeyDate,
            openLatestIssue = true,
            issueId = -1)
      } else if (p1Value is ItemCidKey) {
        val activity = receiverValue.activity
        // The nullable cast lets a detached fragment's null activity pass through. A non-null
        // activity of another type throws.
        val timeoutActivity = activity as TimeoutActivity?
        val itemCid = p1Value.cid
        NewspaperOpener.open(timeoutActivity, itemCid, p1Value.item.issueDate)
      } else {
        throw NoWhenBranchMatchedException()
      }
      Unit
    }
    8 -> {
      val p1Value = p1 as CorruptionException
      // The process id is logged so a DataStore opened from several processes can be told apart.
      // The branch then returns a new ServiceFactory(1, true).
      Log.w(
          LicenseWithMessage::class.simpleName,
          "CorruptionException in ${(receiver as LicenseWithMessage).name} DataStore running in process ${Process.myPid()}",
          p1Value)
      ServiceFactory(1, true)
    }
    9 -> {
      val p1Value = p1 as JsonElement?
      val receiverValue = receiver as ProviderCallback
      if (p1Value != null) {
        val jsonObject = p1Value.asJsonObject
        val jsonElement1 = jsonObject.get("authKey")
        // && binds tighter than ||, so either key spelling set to true makes the user new.
        val isUserNew = jsonObject.has("isUserNew") &&
            jsonObject.get("isUserNew").asBoolean ||
            jsonObject.has("IsUserNew") &&
            jsonObject.get("IsUserNew").asBoolean
        // A null payload and a missing or JSON-null authKey all report "Error is null".
        if (jsonElement1 != null && !jsonElement1.isJsonNull) {
          val authKey = jsonElement1.asString
          receiverValue.onSuccess(authKey, isUserNew)
        } else {
          receiverValue.onError("Error is null")
        }
      } else {
        receiverValue.onError("Error is null")
      }
      Unit
    }
    10 -> {
      val p1Items = p1 as List<Nothing>
      val receiverValue = receiver as SyncController
      // Clear then addAll replaces the contents while keeping the same list object. loadingFlag is
      // cleared before loadedFlag is set.
      receiverValue.pendingItems.clear()
      receiverValue.pendingItems.addAll(p1Items)
      receiverValue.loadingFlag.b(false)
      receiverValue.loadedFlag.b(true)
      Unit
    }
    11 -> {
      val p1Value = p1 as Boolean?
      if (p1Value == null) {
        val receiverValue = receiver as PublicationsFragment
        receiverValue.viewModel.locationPermissionVisible.k(
            receiverValue.shouldShowLocationPermission())
      }
      Unit
    }
    12 -> {
      val p1Value = p1 as BookSection
      val receiverValue = receiver as BooksCatalogFragment
      val recyclerView = receiverValue.recyclerView
      val adapter = recyclerView?.adapter
      val booksListAdapter = adapter as? BooksListAdapter
      booksListAdapter?.let { safeAdapter ->
        val items = safeAdapter.items
        val sectionItems = items as Iterable<BookSection>
        val currentSectionsList = sectionItems.map {
          if (it.filter == p1Value.filter) {
            p1Value
          } else {
            it
          }
        }
        // The index is taken from the replaced list before it is assigned. If no section shares
        // p1Value's filter, indexOf returns -1.
        val itemPos = currentSectionsList.indexOf(p1Value)
        safeAdapter.items = currentSectionsList

        val recyclerViewValue = receiverValue.recyclerView
        val viewHolder = recyclerViewValue?.G(itemPos)

        val itemView = viewHolder?.itemView
        val booksListItemView = itemView as? BooksListItemView
        booksListItemView?.let { safeBookListItemView ->
          safeBookListItemView.update(p1Value)
          safeBookListItemView
        }
      }
      Unit
    }
    13 -> {
      val p1Value = p1 as Throwable
      val logger = logging.Logger.Forest
      logger.tag("BooksListViewModel")
      val message = p1Value.message
      // The raw message goes to the log, or an empty string when it is null.
      logger.e(message ?: "")
      val context = AppComponent.instance().context
      val errorMessage = context.getString(R.string.books_catalog_category_error_message)
      val errorResource: Resource.Error<BookSection> =
          Resource.Error(errorMessage, false)
      val receiverValue = receiver as BooksListViewModel
      receiverValue.featuredResult.postValue(errorResource)
      // featuredResult gets the localized error. The value handed back is a separate error with an
      // empty message.
      val emptyResource: Resource.Error<BookSection> =
          Resource.Error("", false)
      io.reactivex.Single.just(emptyResource)
    }
    14 -> {
      val p1Value = p1 as BookOpener.Result
      val receiverValue = receiver as BookItem
      // Pairs the book with its open result so both travel downstream together.
      receiverValue to p1Value
    }
    15 -> {
      val p1Value = p1 as ServicePair
      val receiverValue = receiver as PremiumLandingViewModel
      val booksServiceValue = receiverValue.currentState().service
      // With no current service, every service matches; otherwise they are compared by uniqueId.
      booksServiceValue == null || p1Value.first.uniqueId() == booksServiceValue.uniqueId()
    }
    16 -> {
      val p1Value = p1 as LibraryItem
      val receiverValue = receiver as BooksRepositoryHolder
      // Book items load through the repository. Any other LibraryItem is wrapped in
      // BooksRepositoryProvider.
      if (p1Value is LibraryBookItem) {
        val internalVal = receiverValue.booksRepository.loadBook(p1Value)
        val arity = 9
        val receiverInternal = p1Value
        val internalInternalValue = FunctionDispatcher(arity, receiverInternal)
        val arity2 = 13
        val internalValue2 = FunctionAdapter(arity2, internalInternalValue)
        val mappedSingle = io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(internalVal, internalValue2)
        val arity3 = 3
        val p1Value2 = CatalogLambda2(arity3)
        val arity4 = 24
        val receiverForDispatch = CallbackDispatcher(arity4, p1Value2)
        io.reactivex.internal.operators.single.SingleResumeNext<Any?>(mappedSingle, receiverForDispatch)
      } else {
        val arity5 = 0
        val p1Value2 = p1Value
        val receiverValue2 = BooksRepositoryProvider(arity5, p1Value2)
        io.reactivex.internal.operators.single.SingleFromCallable<Any?>(receiverValue2)
      }
    }
    17 -> {
      val p1Value = p1 as ToggleHolder
      val modelSelected = p1Value.selected
      val receiverValue = receiver as MyLibraryViewModel
      val currentLibraryItem = p1Value.item
      if (modelSelected) {
        receiverValue.selectedItems.add(currentLibraryItem)
      } else {
        receiverValue.selectedItems.remove(currentLibraryItem)
      }
      // The same selectedItems collection object is emitted after every add or remove.
      receiverValue.selectedItemsSubject.b(receiverValue.selectedItems)
      Unit
    }
    19 -> {
      val p1Value = p1 as ServicePair
      val service = p1Value.first
      val receiverValue = receiver as ServiceReachabilityManager
      var serviceAdded = false

      // The check and the add share one lock, so concurrent callers add a service only once.
      // Listeners are notified outside the lock, and only for a new service, but refresh runs on
      // every call.
      synchronized(receiverValue.cachedServices) {
        if (!receiverValue.cachedServices.contains(service)) {
          receiverValue.cachedServices.add(service)
          serviceAdded = true
        }
      }

      if (serviceAdded) {
        receiverValue.notifyServicesChanged()
      }

      ServiceReachabilityManager.refresh(receiverValue)
      Unit
    }
    20 -> {
      val p1Value = p1 as IssueDownloadState.State
      val receiverValue = receiver as DownloadProgressView
      val model = receiverValue.model
      model?.let { safeModel ->
        val isDownloading = p1Value.status == NewspaperDownloadProgress.Status.Downloading
        val progressBarVisibility =
            if (isDownloading) {
              View.VISIBLE
            } else {
              View.GONE
            }
        receiverValue.progressBar
            .visibility = progressBarVisibility

        val iconSizeInternal =
            if (isDownloading) {
              val iconSize = R.dimen.download_progress_icon_size_small
              receiverValue.resources.getDimensionPixelOffset(iconSize)
            } else {
              val iconSize = R.dimen.download_progress_icon_size_large
              receiverValue.resources.getDimensionPixelOffset(iconSize)
            }

        if (isDownloading) {
          val marginStart = R.dimen.download_progress_icon_margin
          val marginStartValue =
              receiverValue.resources
                  .getDimensionPixelOffset(marginStart)
          receiverValue.stateIcon.setMargins(marginStart = marginStartValue)
        }

        val imageView = receiverValue.stateIcon
        imageView.layoutParams =
            imageView.layoutParams.apply {
              // Width subtracts the padding while height does not. With a 32 px icon and 4 px
              // padding, the view is 28 px wide and 32 px tall.
              width =
                  iconSizeInternal -
                      receiverValue.resources
                          .getDimensionPixelOffset(R.dimen.download_progress_icon_padding)
              height = iconSizeInternal
            }

        val issue = safeModel.item
        val isRegistered = issue is BookItem
        val isReadOnly = issue is LibraryItem && issue.locked
        val isSample = p1Value.sample

        // Icon precedence: locked beats everything, then sample BookItem, then Error, Cloud,
        // Ready, Downloading. A BookItem in Error shows the check icon, not the error icon.
        if (isReadOnly) {
          imageView.setImageResource(R.drawable.ic_lock_filled_24dp)
        } else if (isSample && isRegistered) {
          imageView.setImageResource(R.drawable.ic_download_cloud)
        } else if (p1Value.status == NewspaperDownloadProgress.Status.Error) {
          if (isRegistered) {
            imageView.setImageResource(R.drawable.ic_check_filled)
          } else {
            imageView.setImageResource(R.drawable.ic_renew_error)
          }
        } else if (p1Value.status == NewspaperDownloadProgress.Status.Cloud) {
          imageView.setImageResource(R.drawable.ic_download_cloud)
        } else if (p1Value.status == NewspaperDownloadProgress.Status.Ready) {
          imageView.setImageResource(R.drawable.ic_check_filled)
        } else if (isDownloading) {
          imageView.setImageResource(R.drawable.ic_stop_white_24dp)
          receiverValue.progressBar
              .setProgress(safeModel.progress)
        } else {
          imageView.setImageResource(R.drawable.ic_download)
        }

        // Primary tint applies to unlocked, non-sample Ready items, and to BookItem in Error.
        // Other Error states get colorError; everything else uses buttonColor.
        if ((
            p1Value.status == NewspaperDownloadProgress.Status.Ready &&
                !isReadOnly &&
                !isSample
            ) ||
            (
                isRegistered &&
                    p1Value.status == NewspaperDownloadProgress.Status.Error
                )
        ) {
          imageView.setColorFilter(
              PorterDuffColorFilter(
                  androidx.core.content.ContextCompat.getColor(receiverValue.context, R.color.colorPrimary),
                  PorterDuff.Mode.SRC_IN))
        } else if (p1Value.status == NewspaperDownloadProgress.Status.Error) {
          imageView.setColorFilter(
              PorterDuffColorFilter(
                  androidx.core.content.ContextCompat.getColor(receiverValue.context, R.color.colorError),
                  PorterDuff.Mode.SRC_IN))
        } else {
          imageView.setColorFilter(
              PorterDuffColorFilter(
                  androidx.core.content.ContextCompat.getColor(receiverValue.context, receiverValue.buttonColor),
                  PorterDuff.Mode.SRC_IN))
        }
      }
      Unit
    }
    21 -> {
      val p1Value = p1 as Throwable
      val alertDialogs = AppComponent.instance().alertDialogs()
      val receiverValue = receiver as FragmentActivity
      val title = receiverValue.getString(R.string.error_dialog_title)
      // A null message becomes an empty dialog body.
      val message = p1Value.message.orEmpty()
      alertDialogs.showError(receiverValue, title, message).show()
      Unit
    }
    22 -> {
      val p1Value = p1 as Resource<*>
      val receiverValue = receiver as HubViewModel
      // The resource's content is ignored; any emission triggers a reload.
      receiverValue.reload()
      Unit
    }
    23 -> {
      val p1Value = p1 as ItemList
      androidx.car.app.model.AppHelpers.a()?.let { safeService ->
        val receiverValue = receiver as SearchHubViewModel
        val quickFilters = receiverValue.hubState.quickFilters
        // Filters are reapplied only when the lookup yields a service; otherwise nothing changes.
        quickFilters.setService(safeService)
        receiverValue.applyFilters(quickFilters.filters)
      }
      Unit
    }
    else -> {
      val p1Value = p1 as JsonElement
      if (p1Value.isJsonObject) {
        val receiverValue = receiver as PublicationApi
        val itemMapper = CatalogReceiverLambda(16, receiverValue)
        receiverValue.parseList(p1Value, "items", itemMapper)
      } else {
        emptyList<Any?>()
      }
    }
