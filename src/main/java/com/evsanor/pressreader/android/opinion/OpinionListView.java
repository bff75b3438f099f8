/*
 * Hosts the opinions list and chooses its structure by device. Tablets inflate a layout holding a
 * sort header and the list, and attach a centered opinion-type empty view. Phones get a bare list
 * added directly, with no header. The count getters read from whatever adapter the list holds.
 */
package com.evsanor.pressreader.android.opinion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

public class OpinionListView extends RelativeLayout {

    public ListLayoutRecyclerView listView;
    public OpinionListHeaderView headerView;
    public OpinionEmptyDataView emptyView;
    // The opinions screen reads the list and the header under these names.
    public ListLayoutRecyclerView list;
    public OpinionListHeaderView header;

    public OpinionListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        emptyView = new OpinionEmptyDataView(getContext(), null);
        emptyView.setOpinionType();
        emptyView.setVisibility(GONE);

        if (DeviceUtils.isTablet()) {
            LayoutInflater.from(getContext()).inflate(R.layout.opinion_listview, this);
            listView = (ListLayoutRecyclerView) findViewById(R.id.listview);
            headerView = (OpinionListHeaderView) findViewById(R.id.headerView);
            listView.addEmptyView(emptyView);
            ((RelativeLayout.LayoutParams)emptyView.getLayoutParams()).addRule(CENTER_IN_PARENT);
        } else {
            // On phones headerView and header stay null and the empty view is built but never
            // attached, so callers must allow for a missing header.
            listView = new ListLayoutRecyclerView(getContext(), null);
            addView(listView);
        }
        list = listView;
        header = headerView;
    }

    /**
     * Needs an OpinionAdapter set on the list first. With no adapter this throws
     * NullPointerException, and with another adapter type it throws ClassCastException.
     */
    public int getOpinionCount() {
        return ((OpinionAdapter) listView.getAdapter()).countOpinions();
    }

    public int getLeadersCount() {
        return ((OpinionAdapter) listView.getAdapter()).countLeaders();
    }
}
