/*
 * Reacts to one of three kinds of input, chosen by `tagId`, and drives `NewspaperViewModel` from
 * the result. Tag 0 reloads subscriptions for an `IssueKey` only if it matches the selected issue.
 * Tag 1 turns an `IssueAccessStatus` into a `Single`, querying billing only when product ids
 * exist. Any other tag consumes a `Resource` of newspapers and updates the order state, the
 * selected date and the dialogs. Each side-effect branch returns `Unit`, so only tag 1 yields a
 * usable value.
 */
package app.callback

import app.async.ResultAdapter
import app.callbacks3.AnalyticsFunction
import app.puzzles.StoreLambda
import app.ui2.OrderHelper.IssueKey
import app.ui2.OrderHelper.OrderState as IssueState
import app.ui2.Resource
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.ui.NewspaperViewEffect
import com.evsanor.pressreader.android.ui.NewspaperViewModel
import io.reactivex.Single
import issueaccess.IssueAccessStatus

internal class OrderEventMapper(
    @JvmField val viewModel: NewspaperViewModel,
    @JvmField val tagId: Int,
) : Function1<Any, Any?> {
    override fun invoke(input: Any): Any? {
        return when (tagId) {
            0 -> {
                // The cast throws `ClassCastException` if tag 0 is given anything other than an
                // `IssueKey`.
                val key = input as IssueKey
                val selectedIssue = viewModel.uiState.orderState.issueCode
                // Keys for issues other than the one in the current order state are ignored.
                if (selectedIssue == key.issueCode) {
                    viewModel.loadSubscriptions(
                        DeferredAction(0, viewModel)
                    )
                }
                Unit
            }

            1 -> {
                val issueAccessStatus = input as IssueAccessStatus
                // Both branches return a `Single`, so callers can chain on the result whether or
                // not billing is queried.
                if (!issueAccessStatus.getProductIds().isEmpty()) {
                    viewModel.billingService.queryProductDetails(
                        issueAccessStatus.getProductIds()
                    )
                        .map(
                            ResultAdapter(
                                21,
                                AnalyticsFunction(4),
                            )
                        )
                        .map(StoreLambda(2, issueAccessStatus))
                } else {
                    // With no product ids, the status passes through unchanged, and the billing
                    // service is not called.
                    Single.just(issueAccessStatus)
                }
            }

            else -> {
                val resource = input as Resource<*>
                // `Loading` does nothing; every other state first dismisses the progress dialog
                // through `ShowNothing`.
                if (resource !is Resource.Loading) {
                    viewModel.dispatchEffect(NewspaperViewEffect.ShowNothing)
                    // The cast is unchecked, and null data is treated like an empty list.
                    val output = resource.data as List<Newspaper>?
                    if (output != null && !output.isEmpty()) {
                        // `Success` with an empty list stops after `ShowNothing`. `Error` carrying
                        // a non-empty list matches neither branch and shows nothing more.
                        if (resource is Resource.Success) {
                            val sections = ArrayList<IssueDateInfo>()
                            val it = output.iterator()
                            while (it.hasNext()) {
                                sections.add(IssueDateInfo(it.next()))
                            }
                            val uiState = viewModel.uiState
                            val dateInfo = uiState.orderState.issueDateInfo
                            // A date is picked only when none is selected yet, so a reload keeps
                            // the user's choice.
                            if (dateInfo == null && !sections.isEmpty()) {
                                viewModel.setSelectedDate(sections[0])
                            }
                            // The state value is read before the flags change, then set again
                            // afterwards.
                            val instance = viewModel.state.value
                            val selectedIssue: IssueState = uiState.orderState
                            val purchased = selectedIssue.purchased
                            viewModel.isSubscriptionsChecked = purchased
                            viewModel.isSupplementChecked = purchased
                            viewModel.orderButtonTag = null
                            viewModel.setState(instance)
                            uiState.torteNex = sections
                            // Uses `firstOrNull`, so it stays null if `sections` is empty.
                            if (selectedIssue.issueDateInfo == null) {
                                selectedIssue.issueDateInfo = sections.firstOrNull()
                            }
                            viewModel.updateSelectedIssue(false)
                            viewModel.refreshOnResume()
                        }
                    } else if (resource is Resource.Error) {
                        viewModel.refreshOnResume()
                        viewModel.dispatchEffect(NewspaperViewEffect.ShowOrderComplete)
                    }
                    Unit
                } else {
                    Unit
                }
            }
        }
    }
}
