/*
 * Writes the outcome of a latest-issues fetch into the view model's state flow. The fetched value
 * arrives through create or invoke and is stored in result. invokeSuspend then either replaces the
 * latest-issue lists in the state, or sets the latest-issues flags to (false, true) when
 * exceptionOf finds an exception. Each write is a compare-and-set loop on the shared state, so
 * concurrent writers retry instead of overwriting each other.
 */
package app.details;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import issue.model.CurrentIssue;
import issue.model.IssueCalendarItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.MutableStateFlow;

@DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.details.PublicationDetailsViewModel$loadLatestIssues$3", f = "PublicationDetailsViewModel.kt", l = {}, m = "invokeSuspend", v = 1)
public final class LatestIssuesLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    // Either a list of IssueCalendarItem or a Result.Failure, as passed through
    // ResultValues.unbox; read once at the start of invokeSuspend.
    public Object result;
    public final PublicationDetailsViewModel viewModel;
    // Copied into the cid field of every IssueDateInfo built from the fetched items.
    public final String publicationDate;

    public LatestIssuesLoader(PublicationDetailsViewModel publicationDetailsViewModel, String str, Continuation<? super LatestIssuesLoader> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = publicationDetailsViewModel;
        this.publicationDate = str;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        LatestIssuesLoader latestIssuesLoader = new LatestIssuesLoader(this.viewModel, this.publicationDate, (Continuation) continuation);
        latestIssuesLoader.result = app.results.ResultValues.unbox(obj);
        return (Continuation<Unit>) (Continuation) latestIssuesLoader;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds the instance directly instead of calling create, with the same effect.
        Object obj3 = app.results.ResultValues.unbox(obj);
        Continuation continuation = (Continuation) obj2;
        LatestIssuesLoader latestIssuesLoader = new LatestIssuesLoader(this.viewModel, this.publicationDate, continuation);
        latestIssuesLoader.result = obj3;
        return latestIssuesLoader.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MutableStateFlow mutableStateFlow;
        Object value;
        PublicationDetailsUiState publicationDetailsUiState;
        ArrayList arrayList;
        kotlinx.collections.immutable.ImmutableList list2;
        Object obj2 = this.result;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        if (!(obj2 instanceof Result.Failure)) {
            List list = (List) obj2;
            // Both lists are rebuilt on each attempt because the filter reads currentIssue from
            // the snapshot just taken; if another writer changed the state in between,
            // compareAndSet fails and the loop starts over.
            do {
                mutableStateFlow = this.viewModel.state;
                value = mutableStateFlow.getValue();
                publicationDetailsUiState = (PublicationDetailsUiState) value;
                Iterable<IssueCalendarItem> iterable = list;
                ArrayList arrayList2 = new ArrayList();
                for (Object obj3 : iterable) {
                    CurrentIssue currentIssue = publicationDetailsUiState.currentIssue;
                    // Drops items dated like the current issue. For example, dates D1, D2 and D3
                    // with a current issue dated D2 keep D1 and D3. With no current issue the
                    // comparison is against null, so only items with a null date are dropped.
                    if (!java.util.Objects.equals(((IssueCalendarItem) obj3).date, currentIssue != null ? currentIssue.date : null)) {
                        arrayList2.add(obj3);
                    }
                }
                list2 = kotlinx.collections.immutable.ExtensionsKt.toImmutableList(arrayList2);
                int size = kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10);
                ArrayList arrayList3 = new ArrayList(size);
                // Unlike the filtered list, this one keeps every fetched item, including the one
                // with the current issue's date.
                for (IssueCalendarItem issueCalendarItem : iterable) {
                    Date date = issueCalendarItem.date;
                    IssueDateInfo issueDateInfo = new IssueDateInfo(0);
                    issueDateInfo.cid = this.publicationDate;
                    issueDateInfo.date = date;
                    arrayList3.add(issueDateInfo);
                }
                arrayList = arrayList3;
            } while (!mutableStateFlow.compareAndSet(value, publicationDetailsUiState.withLatestIssues(list2, kotlinx.collections.immutable.ExtensionsKt.toImmutableList(arrayList))));
        }
        // A failure value skips the list update above, so this branch is the only state change
        // made for it.
        if (app.results.ResultValues.exceptionOf(obj2) != null) {
            MutableStateFlow mutableStateFlow2 = this.viewModel.state;
            Object value2;
            do {
                value2 = mutableStateFlow2.getValue();
            } while (!mutableStateFlow2.compareAndSet(value2, ((PublicationDetailsUiState) value2).withLatestIssuesState(false, true)));
        }
        return Unit.INSTANCE;
    }
}
