/*
 * Reports, as a Boolean, whether the list has scrolled so that its first visible row sits at or
 * past the first PlaceholderItem in the observed item list. Both the lazy list's layout info and
 * the state value are read on every call, so the answer follows the current scroll position and
 * contents.
 */
package app.catalog.ui2;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import java.util.ArrayList;
import androidx.compose.foundation.lazy.LazyListItemInfo;
import androidx.compose.foundation.lazy.LazyListState;
import listing.PlaceholderItem;
import androidx.compose.runtime.MutableState;

public final class IndexAtEndPredicate implements Function0 {
    public final LazyListState listState;
    public final MutableState indexState;

    public IndexAtEndPredicate(LazyListState lazyListState, MutableState mutableState) {
        this.listState = lazyListState;
        this.indexState = mutableState;
    }

    @Override
    public final Object invoke() {
        boolean z;
        // With no visible items there is no index to compare, so the result is false.
        LazyListItemInfo lazyListItemInfo = (LazyListItemInfo) CollectionsKt.firstOrNull(this.listState.getLayoutInfo().getVisibleItemsInfo());
        if (lazyListItemInfo != null) {
            int index = lazyListItemInfo.getIndex();
            Iterable<Object> iterable = (Iterable) this.indexState.getValue();
            ArrayList arrayList = new ArrayList();
            for (Object filter : iterable) {
                if (filter instanceof PlaceholderItem) {
                    arrayList.add(filter);
                }
            }
            // Example: for items [A, B, placeholder, C], indexOf is 2; a first visible index of 3
            // gives true and 1 gives false. With no placeholder indexOf is -1 and the result is
            // false.
            int indexOf = arrayList.isEmpty() ? -1 : CollectionsKt.indexOf(iterable, arrayList.get(0));
            if (indexOf == -1 || index < indexOf) {
                z = false;
            } else {
                z = true;
            }
        } else {
            z = false;
        }
        return Boolean.valueOf(z);
    }
}
