package paging;

import app.article3.GenericConsumer;
import app.article3.CyveVanHelper;

public final class PagingState {
    public final boolean canLoadMore;
    public final boolean isEmpty;
    public final boolean isError;
    public final boolean isLoading;

    /**
     * Each set bit of i keeps the current value instead of the argument: 1 isLoading, 2
     * canLoadMore, 4 isEmpty, 8 isError. For example, i = 13 keeps everything except canLoadMore.
     */
    public static PagingState copy$default(PagingState pagingState, boolean z, boolean z2, boolean z3, boolean z4, int i) {
        if ((i & 1) != 0) {
            z = pagingState.isLoading;
        }
        if ((i & 2) != 0) {
            z2 = pagingState.canLoadMore;
        }
        if ((i & 4) != 0) {
            z3 = pagingState.isEmpty;
        }
        if ((i & 8) != 0) {
            z4 = pagingState.isError;
        }
        pagingState.getClass();
        return new PagingState(z, z2, z3, z4);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PagingState)) {
            return false;
        }
        PagingState pagingState = (PagingState) obj;
        if (this.isLoading == pagingState.isLoading && this.canLoadMore == pagingState.canLoadMore && this.isEmpty == pagingState.isEmpty && this.isError == pagingState.isError) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Built from the same four flags as equals, so equal states always hash equally.
        return Boolean.hashCode(this.isError) + CyveVanHelper.combineHash(CyveVanHelper.combineHash(Boolean.hashCode(this.isLoading) * 31, 31, this.canLoadMore), 31, this.isEmpty);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("PagingState(isLoading=");
        sb.append(this.isLoading);
        sb.append(", canLoadMore=");
        sb.append(this.canLoadMore);
        sb.append(", isEmpty=");
        sb.append(this.isEmpty);
        sb.append(", isError=");
        return GenericConsumer.appendFlagAndChar(sb, this.isError, ')');
    }

    public PagingState() {
        this(0);
    }

    /**
     * The int argument is ignored. The default is not loading, can load more, empty and no error.
     */
    public PagingState(int i) {
        this(false, true, true, false);
    }

    public PagingState(boolean z, boolean z2, boolean z3, boolean z4) {
        this.isLoading = z;
        this.canLoadMore = z2;
        this.isEmpty = z3;
        this.isError = z4;
    }
}
