package com.evsanor.pressreader.android.opinion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.localstore.LocalStoreFilterPopup;
import com.evsanor.pressreader.android.view.decorations.ListSpacingDecoration;

@SuppressWarnings({"UnusedDeclaration"})
public class OpinionLeadersPopupView extends LocalStoreFilterPopup {

    public OpinionEmptyDataView emptyView;

    // Reuses the local-store filter popup, adding spacing between rows and a centered leaders
    // empty view that stays hidden until the list shows it.
    public OpinionLeadersPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getList().getCurrentList().addItemDecoration(new ListSpacingDecoration(getContext()));
        emptyView = new OpinionEmptyDataView(getContext(), null);
        emptyView = new OpinionEmptyDataView(getContext(), null);
        emptyView.setLeadersType();
        emptyView.setVisibility(GONE);
        getList().addEmptyView(emptyView);
        ((RelativeLayout.LayoutParams)emptyView.getLayoutParams()).addRule(CENTER_IN_PARENT);
    }

    /**
     * Readies the popup before it is added to the screen: the leaders title and, as the store's
     * popups have, room below the last row for the bottom bar.
     */
    public void initialize() {
        setTitle(getContext().getString(R.string.opinion_leaders));
        addBottomSpacing();
    }
}
