package com.evsanor.pressreader.android.localstore;

import app.callbacks.ClickDispatch;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callbacks3.ClickHandler;

import com.evsanor.pressreader.android.R;

import app.text.util.DeviceInfo;

/**
 * Tablets and phones use different back and more views from the same layout.
 */
public class LocalStoreToolBar extends RelativeLayout {

    public static final int DEFAULT_VALUE = 0;

    public final View moreButton;
    public final View titleParent;

    public final ImageView backButton;
    public final ImageView editButton;
    public final TextView titleView;
    public final ViewGroup titleContainer;
    public final View toolbarLine;
    /** The phone's options (more) button; the library shows it only at its root with items. */
    public final View optionsButton;

    public LocalStoreToolBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.local_store_toolbar, this);

        toolbarLine = findViewById(R.id.toolbar_line);
        titleContainer = (ViewGroup) findViewById(R.id.toolbar_title);
        titleView = (TextView) findViewById(R.id.titleCenter);
        backButton = (ImageView) findViewById(DeviceInfo.isTablet() ? R.id.toolbar_back_tablet : R.id.toolbar_back);
        moreButton = findViewById(DeviceInfo.isTablet() ? R.id.moreTablet : R.id.morePhoneParent);
        // The home and edit views are looked up on every device, so the layout must contain them
        // even on phones.
        ImageView homeButton = (ImageView) findViewById(R.id.toolbar_home_tablet);
        editButton = (ImageView) findViewById(R.id.editTablet);
        editButton.setImageResource(R.drawable.i_edit_dark);
        homeButton.setVisibility(DeviceInfo.isTablet() ? VISIBLE : GONE);

        // Both the back icon and its parent view get a click handler.
        backButton.setOnClickListener(new ClickHandler(6, this));
        ((ImageView) findViewById(R.id.titleCenterIcon)).setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
        titleParent = findViewById(R.id.titleCenterParent);
        optionsButton = moreButton;

        // Must run after every field it touches is assigned, titleParent last among them.
        setState(true, false);
        if (DeviceInfo.isTablet()) {
            // Color 0 is fully transparent.
            findViewById(R.id.localStoreToolbarRoot).setBackgroundColor(0);
        }

        findViewById(R.id.backParent).setOnClickListener(new ClickDispatch(6, this));
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClicked(v);
            }
        });
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClicked();
            }
        });
        titleParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClicked();
            }
        });
    }

    /** The more button was clicked; by default it opens the screen's menu at the button. */
    protected void onMoreClicked(View sender) {
        onMenuClicked(sender);
    }

    /** The screen's menu is asked for, anchored at {@code anchor}; screens with a menu override it. */
    protected void onMenuClicked(View anchor) {
    }

    /** The edit button was clicked; screens with an edit mode override it. */
    protected void onEditClicked() {
    }

    /** The centred title was clicked; screens with a title action override it. */
    protected void onTitleClicked() {
    }

    /** A refresh of the screen's list is asked for; screens that can reload override it. */
    protected void onRefreshClicked() {
    }

    /** Whether the toolbar offers the HotSpots map (the store sets it on tablets). */
    public boolean hotSpotVisible;

    public void setHotSpotVisibility(boolean visible) {
        hotSpotVisible = visible;
    }

    /** Removes the breadcrumb title views and the centred title. */
    public void clearTitle() {
        titleContainer.removeAllViews();
        titleView.setText("");
    }

    /** Appends a view (a breadcrumb title or separator) to the title row. */
    public void addTitleView(TextView view) {
        titleContainer.addView(view);
    }

    public void setCenterTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Only the tint changes; no enabled state or listener is touched here.
     */
    public void setEditEnabled(boolean enabled) {
        editButton.setColorFilter(enabled ? 0xffffffff : getResources().getColor(R.color.menu_list_item_text_disabled), PorterDuff.Mode.SRC_ATOP);
    }

    public void setState(boolean isRoot, boolean withBack) {
        // The line is never visible on phones, and on tablets only below the root.
        toolbarLine.setVisibility(isRoot || !DeviceInfo.isTablet() ? INVISIBLE : VISIBLE);
        backButton.setVisibility(withBack ? VISIBLE : INVISIBLE);
        // Going back to root clears the title and any custom title views; leaving root does not
        // restore them.
        if (isRoot) {
            titleContainer.removeAllViews();
            titleView.setText("");
        }
        // GONE for the more button versus INVISIBLE for back: back keeps its space, more does not.
        moreButton.setVisibility(isRoot ? GONE : VISIBLE);
        ((ViewGroup.MarginLayoutParams) titleParent.getLayoutParams()).leftMargin = DeviceInfo.dpToPx(withBack ? 61 : 14);
    }

    /** The more button (the anchor of the list's menu). */
    public View getMoreView() {
        return moreButton;
    }

    /** Fades the tablet home button while the side panel slides over it. */
    public void setHomeButtonAlpha(float alpha) {
        findViewById(R.id.toolbar_home_tablet).setAlpha(alpha);
    }

    /** Moves the title right by the side panel's visible width (px), beside the margin setState gives it. */
    public void setTitleLeftMargin(float offset) {
        titleParent.setTranslationX(offset);
    }

    /** Shows or hides the edit button (the library shows it on tablets). */
    public void setEditVisibility(boolean visible) {
        editButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The arrow beside the centred title (it opens the title's menu). */
    public void setCenterTitleMoreIconVisibility(int visibility) {
        findViewById(R.id.titleCenterIcon).setVisibility(visibility);
    }

    /** Back to the plain bar: no title, the home button opaque and the title unmoved. */
    public void reset() {
        clearTitle();
        setHomeButtonAlpha(1f);
        setTitleLeftMargin(0f);
    }
}
