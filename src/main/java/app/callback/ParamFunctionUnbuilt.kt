package app.callback

import app.books2.BookPagedResult
import app.books2.BookSection
import app.books2.BookSeries
import app.catalog.cache.ArticlesSearchViewModel
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.ui.NewspaperViewModel
import onboarding.SwitchFunction

// Branches of ParamFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0 (newspaper view model snapshot flag), 1 (book category paging), 2 (book series paging) and 3 (articles search results); built: 4 and 9, both the else (BundleSyncManager)
        0 -> (input as List<*>).let { snapshotIds ->
            val vm = (target as NewspaperViewModel)
            // The flag is true when the current issue's cid appears in the input list.
            val isSubscribed = snapshotIds.contains(vm.uiState.currentIssue.cid)
            val state = vm.uiState
            val issue = state.currentIssue
            issue.isLocked = isSubscribed
            val service = state.listMode.service
            // A null or offline list-mode service disables radio whatever the issue supports.
            val isRadioSupported = service != null && !service.isOffline && issue.isRadioSupported()
            // Only these three fields change, and the rest of the current store state is copied.
            vm.updateState(
                vm.uiStore.stateFlow.value.copy(
                    isIssueUpdatesAvailable = (argument as kotlin.jvm.internal.a0_2).b,
                    isNetworkEnabled = vm.isNetworkEnabled(),
                    isRadioSupported = isRadioSupported,
                )
            )
            Unit
        }

        1 -> {
            val result = input as BookPagedResult
            val section = target as BookSection
            val category = (section as BookSection.CategoryListSection).category
            val filter = argument as NewspaperFilter
            // The new page is appended to the books already held and the token is replaced, so the
            // next load continues from this result.
            BookSection.CategoryListSection(
                category,
                section.books + result.itemsOrEmpty,
                result.continuationToken,
                filter,
            )
        }

        2 -> {
            val result = input as BookPagedResult
            val items = result.itemsOrEmpty
            val nextToken = result.continuationToken
            val publisher = target as BookSeries
            val filter = argument as NewspaperFilter
            // The section holds only this page's items, unlike the category case, which appends.
            val section = BookSection.PublisherSection(
                publisher,
                items,
                nextToken,
                filter
            )
            listOf(section)
        }

        3 -> {
            val list = input as List<*>
            val viewModel = target as ArticlesSearchViewModel
            val state = viewModel.articlesState
            // The stored state is replaced before the callback receives the success resource.
            val res = Resource.success(state, list).also {
                viewModel.articlesState = it
            } as Resource.Success<*>
            (argument as SwitchFunction).invoke(res)
            Unit
        }

