/*
 * Shows a list of hotspot markers in a RecyclerView. onCreateViewHolder inflates a row, and
 * HotSpotViewHolder caches that row's child views; onBindViewHolder then fills them from the
 * marker at the given position. The markers list is public and is read on every count and bind, so
 * after a change the rows update only when the RecyclerView is notified. Click handling comes from
 * the MarkerActions passed in: its dial, web and map listeners find the marker through each view's
 * tag, and its selectedMarker decides which row gets the highlighted background.
 */
package app.hotspot2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;

import app.cyvevan.CyveVanFragment;
import app.recycler.ActionClickListener;
import ui.clicks.ActionClickHandler;

import java.util.ArrayList;
import java.util.List;

public final class HotSpotAdapter extends RecyclerView.Adapter {

    /**
     * Backing data for the rows: getItemCount and onBindViewHolder read it directly, so it must
     * not be null and every bound position must be below its size.
     */
    public List<HotSpotInfoMarker> markers = new ArrayList<>();

    public final FragmentActivity activity;

    /**
     * Supplies the shared click listeners and the current selection; selectedMarker is read only
     * while binding, so a new selection shows only on rows that are bound again.
     */
    public final CyveVanFragment.MarkerActions actions;

    /**
     * Looks up each child view once, when the row is created, so binding does not search the view
     * tree again; an id absent from the layout leaves its field null, and onBindViewHolder then
     * throws on it.
     */
    public final class HotSpotViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final ImageView statusIcon;
        public final TextView titleView;
        public final TextView addressView;
        public final TextView contactView;
        public final TextView urlView;
        public final TextView distanceView;
        public final TextView descriptionView;
        public final TextView descriptionTextView;
        public final View descriptionContainer;
        public final View panel;
        /** The adapter that holds this row (read from Kotlin, which can't reach an inner class's outer instance). */
        public final HotSpotAdapter adapter = HotSpotAdapter.this;

        public HotSpotViewHolder(View view) {
            super(view);
            this.root = view;
            this.statusIcon = (ImageView) view.findViewById(R.id.status_icon);
            this.titleView = (TextView) view.findViewById(com.facebook.R.id.title);
            this.addressView = (TextView) view.findViewById(R.id.address);
            this.contactView = (TextView) view.findViewById(R.id.contact);
            this.urlView = (TextView) view.findViewById(R.id.url);
            this.distanceView = (TextView) view.findViewById(R.id.distance);
            this.descriptionView = (TextView) view.findViewById(R.id.description);
            this.descriptionTextView = (TextView) view.findViewById(R.id.description_text);
            this.descriptionContainer = view.findViewById(R.id.description_text_container);
            this.panel = view.findViewById(R.id.panel_1);
        }
    }

    public HotSpotAdapter(FragmentActivity activity, CyveVanFragment.MarkerActions actions) {
        this.activity = activity;
        this.actions = actions;
    }

    @Override
    public final int getItemCount() {
        return this.markers.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder, which ignores the view type, is the only
        // place this adapter makes holders.
        HotSpotViewHolder hotSpotViewHolder = (HotSpotViewHolder) viewHolder;
        HotSpotInfo marker = this.markers.get(i);
        // Tint priority: a disabled marker gets the inactive colour whatever its restricted flag,
        // an enabled restricted marker gets the restricted colour, and only an enabled
        // unrestricted marker gets the active colour; SRC_ATOP keeps the icon's shape and replaces
        // its colours.
        hotSpotViewHolder.statusIcon.setColorFilter(this.activity.getResources().getColor(!marker.enabled ? R.color.hotspot_inactive : marker.restricted ? R.color.hotspot_restricted : R.color.hotspot_active), PorterDuff.Mode.SRC_ATOP);
        hotSpotViewHolder.titleView.setText(marker.title);
        hotSpotViewHolder.addressView.setText(marker.address);
        // An empty or null address uses GONE so the line takes no space; visibility is set on
        // every bind so a recycled row drops the state it had for an earlier marker.
        hotSpotViewHolder.addressView.setVisibility(TextUtils.isEmpty(marker.address) ? View.GONE : View.VISIBLE);
        hotSpotViewHolder.contactView.setText(marker.phone);
        hotSpotViewHolder.contactView.setVisibility(TextUtils.isEmpty(marker.phone) ? View.GONE : View.VISIBLE);
        // The tag carries the marker to the shared dialListener, which receives only the clicked
        // view; the url and distance views use the same pattern with their own listeners.
        hotSpotViewHolder.contactView.setTag(marker);
        hotSpotViewHolder.contactView.setOnClickListener(this.actions.dialListener);
        hotSpotViewHolder.urlView.setText(marker.url);
        hotSpotViewHolder.urlView.setVisibility(View.GONE);
        hotSpotViewHolder.urlView.setTag(marker);
        hotSpotViewHolder.urlView.setOnClickListener(this.actions.webListener);
        Context context = this.activity;
        // The distance is passed as a Long format argument to the string resource; a distance of 0
        // or less is still formatted, but the next line hides it.
        hotSpotViewHolder.distanceView.setText(context.getString(R.string.cyvevan_distance, new Object[]{Long.valueOf(marker.distance)}));
        hotSpotViewHolder.distanceView.setVisibility(marker.distance > 0 ? View.VISIBLE : View.GONE);
        hotSpotViewHolder.distanceView.setTag(marker);
        hotSpotViewHolder.distanceView.setOnClickListener(this.actions.mapListener);
        hotSpotViewHolder.descriptionTextView.setText(marker.description);
        // The full description always starts collapsed on bind, so a recycled row never keeps the
        // previous marker's expanded text; descriptionView is shown only when there is text.
        hotSpotViewHolder.descriptionContainer.setVisibility(View.GONE);
        hotSpotViewHolder.descriptionView.setVisibility(TextUtils.isEmpty(marker.description) ? View.GONE : View.VISIBLE);
        // Must run after the distance and description visibilities are set, because it reads them
        // back: for example, a distance of 0 and an empty description hide both, so the whole
        // panel is hidden.
        hotSpotViewHolder.panel.setVisibility((hotSpotViewHolder.distanceView.getVisibility() == View.VISIBLE || hotSpotViewHolder.descriptionView.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        // New listeners are made on every bind, so they capture this holder and, for the root, the
        // current marker, not whatever the recycled view showed before.
        hotSpotViewHolder.descriptionView.setOnClickListener(new ActionClickHandler(4, hotSpotViewHolder));
        hotSpotViewHolder.root.setOnClickListener(new ActionClickListener(2, hotSpotViewHolder, marker));
        // The highlighted row is picked by equals, not identity, so a null selectedMarker
        // highlights nothing; the early return skips the reset below.
        if (marker.equals(this.actions.selectedMarker)) {
            hotSpotViewHolder.root.setBackgroundColor(context.getResources().getColor(R.color.grey_2));
            return;
        }
        // Clears any highlight left from an earlier bind of this recycled view.
        hotSpotViewHolder.root.setBackgroundDrawable(null);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates a fresh row from the list item layout without attaching it to a parent;
        // RecyclerView attaches the holder's view itself.
        return new HotSpotViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.cyvevan_listview_item, null));
    }
}
