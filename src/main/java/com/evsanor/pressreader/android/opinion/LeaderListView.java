/*
 * Lays out the opinion leaders list with its status header and a click overlay. It builds a hidden
 * leader-type empty view and hands it to the list. On tablets the list becomes a grid, and
 * getLeadersCount reads the size from whatever adapter the list holds.
 */
package com.evsanor.pressreader.android.opinion;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

public class LeaderListView extends RelativeLayout {

    public LeaderListHeaderView headerView;
    public ListLayoutRecyclerView listView;
    public View clickView;
    public OpinionEmptyDataView emptyView;
    // The opinions screen reads the list, the header and the click overlay under these names.
    public ListLayoutRecyclerView list;
    public LeaderListHeaderView header;
    public View touchOverlay;

    public LeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.opinion_leader_listview, this);

        emptyView = new OpinionEmptyDataView(getContext(), null);
        emptyView.setLeadersType();
        emptyView.setVisibility(GONE);
        clickView = findViewById(R.id.clickListView);
        listView = (ListLayoutRecyclerView)findViewById(R.id.listview);
        headerView = (LeaderListHeaderView)findViewById(R.id.header);
        list = listView;
        header = headerView;
        touchOverlay = clickView;
        // Tablets with screenSize above 3 get three grid columns and other tablets get two. Phones
        // keep the list's own layout manager.
        if (DeviceUtils.isTablet()) {
            listView.getCurrentList().setLayoutManager(new GridLayoutManager(getContext(), DeviceUtils.screenSize > 3 ? 3 : 2));
        }

        // A view created in code has no layout params until it is added to a parent, so the
        // centering rule can only be set after addEmptyView.
        listView.addEmptyView(emptyView);
        ((RelativeLayout.LayoutParams)emptyView.getLayoutParams()).addRule(CENTER_IN_PARENT);
    }

    /**
     * Counts every item the adapter reports, or 0 while no adapter is set.
     */
    public int getLeadersCount() {
        return listView.getAdapter() != null ? listView.getAdapter().getItemCount() : 0;
    }
}
