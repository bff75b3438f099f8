/*
 * Replayable composable body for the issue order sheet. It captures every argument of one
 * orderSheet call: the modifier, the page, item and refresh callbacks, the header, footer, empty
 * and loading slots, the highlight list, the current issue, the button and subscription flags and
 * the download state. It then replays that call against whatever Composer it is invoked with. The
 * captured values never change, so each replay renders from the same inputs.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import app.details.PublicationDetailsUiState;
import app.download.DownloadState;
import highlights.HighlightList;
import issue.model.CurrentIssue;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class ComposableContent implements Function2 {
    public final Modifier $modifier;
    public final Function1 $onPageChange;
    public final Function1 $onItemClick;
    public final Function1 $onRefresh;
    public final Function0 $header;
    public final Function0 $footer;
    public final Function0 $emptyContent;
    public final Function0 $loadingContent;
    public final HighlightList $highlightList;
    public final CurrentIssue $currentIssue;
    public final PublicationDetailsUiState.OrderButtonText $orderButtonText;
    public final boolean $isFollowing;
    public final boolean $isFollowingEnabled;
    public final boolean $isOrderButtonVisible;
    public final boolean $isOrderButtonEnabled;
    public final boolean $isAllPaymentOptionsVisible;
    public final boolean $isSubscriptionsChecked;
    public final boolean $isSubscriptionEnabled;
    public final DownloadState $downloadState;
    public final boolean $isOrderSheetVisible;
    /**
     * Composer bitmasks from the original call; invoke adjusts the first two and passes $default
     * through as captured.
     */
    public final int $changed;
    public final int $changed1;
    public final int $default;

    /**
     * Each argument goes into the field of matching meaning; buttonText, followingEnabled and the
     * other renamed flags map to their $-prefixed fields.
     */
    public ComposableContent(Modifier modifier, Function1 onPageChange, Function1 onItemClick, Function1 onRefresh, Function0 header, Function0 footer, Function0 emptyContent, Function0 loadingContent, HighlightList highlightList, CurrentIssue currentIssue, PublicationDetailsUiState.OrderButtonText buttonText, boolean isFollowing, boolean followingEnabled, boolean orderButtonVisible, boolean orderButtonEnabled, boolean allPaymentOptionsVisible, boolean isSubscriptionsChecked, boolean isSubscriptionEnabled, DownloadState downloadState, boolean isOrderSheetVisible, int changed, int changed1, int $default) {
        this.$modifier = modifier;
        this.$onPageChange = onPageChange;
        this.$onItemClick = onItemClick;
        this.$onRefresh = onRefresh;
        this.$header = header;
        this.$footer = footer;
        this.$emptyContent = emptyContent;
        this.$loadingContent = loadingContent;
        this.$highlightList = highlightList;
        this.$currentIssue = currentIssue;
        this.$orderButtonText = buttonText;
        this.$isFollowing = isFollowing;
        this.$isFollowingEnabled = followingEnabled;
        this.$isOrderButtonVisible = orderButtonVisible;
        this.$isOrderButtonEnabled = orderButtonEnabled;
        this.$isAllPaymentOptionsVisible = allPaymentOptionsVisible;
        this.$isSubscriptionsChecked = isSubscriptionsChecked;
        this.$isSubscriptionEnabled = isSubscriptionEnabled;
        this.$downloadState = downloadState;
        this.$isOrderSheetVisible = isOrderSheetVisible;
        this.$changed = changed;
        this.$changed1 = changed1;
        this.$default = $default;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        // The lowest bit of $changed is set before updateChangedFlags normalises it, so a captured
        // 4 reaches it as 5. $changed1 goes through updateChangedFlags without that bit.
        int changed = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
        int changed1 = RecomposeScopeImplKt.updateChangedFlags($changed1);
        // Arguments are passed in the order they were captured, so adding or reordering an
        // orderSheet parameter means changing the field list, the constructor and this call
        // together.
        IssueOrderSheetKt.orderSheet($modifier, $onPageChange, $onItemClick, $onRefresh, $header, $footer, $emptyContent, $loadingContent, $highlightList, $currentIssue, $orderButtonText, $isFollowing, $isFollowingEnabled, $isOrderButtonVisible, $isOrderButtonEnabled, $isAllPaymentOptionsVisible, $isSubscriptionsChecked, $isSubscriptionEnabled, $downloadState, $isOrderSheetVisible, composer, changed, changed1, $default);
        return Unit.INSTANCE;
    }

}
