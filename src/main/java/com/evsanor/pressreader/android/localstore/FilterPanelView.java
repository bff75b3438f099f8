/*
 * Inflates filter_panel_view into itself and hands out the parts found in it: a header whose
 * visibility can be set, a primary list, a second list with its title, and a view switcher. It
 * holds no state beyond these references, each looked up once in the constructor.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

public class FilterPanelView extends RelativeLayout {
    private View header;
    private ViewSwitcher switcher;
    private ListLayoutRecyclerView listLayout;
    private ListLayoutRecyclerView listLayout2;
    private TextView list2Title;

    public FilterPanelView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflated with this view as the root, so the lookups below find the layout's children
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.filter_panel_view, this);
        this.header = findViewById(R.id.header);
        this.switcher = (ViewSwitcher) findViewById(R.id.switcher);
        this.listLayout = (ListLayoutRecyclerView) findViewById(R.id.list);
        this.listLayout2 = (ListLayoutRecyclerView) findViewById(R.id.list2);
        this.list2Title = (TextView) findViewById(R.id.list2Title);
    }

    public TextView getList2Title() {
        return this.list2Title;
    }

    @Deprecated
    public ViewSwitcher getSwitcher() {
        return this.switcher;
    }

    public void setHeaderVisibility(int headerVisibility) {
        this.header.setVisibility(headerVisibility);
    }

    public ListLayoutRecyclerView getListLayout() {
        return this.listLayout;
    }

    /**
     * Deprecated, yet FilterPanelController still makes this list visible on tablets.
     */
    @Deprecated
    public ListLayoutRecyclerView getListLayout2() {
        return this.listLayout2;
    }
}
