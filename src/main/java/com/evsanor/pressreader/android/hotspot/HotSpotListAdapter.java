package com.evsanor.pressreader.android.hotspot;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotspot map's list: one row per hotspot (locations of a cluster included), with the
 * controller's phone, website and route taps; tapping a row selects its hotspot, whose row is
 * greyed.
 */
public class HotSpotListAdapter extends RecyclerView.Adapter<HotSpotListAdapter.ViewHolder> {
    public List<HotSpotInfoMarker> items = new ArrayList<>();
    public final Activity activity;
    public final HotSpotController controller;

    public HotSpotListAdapter(Activity activity, HotSpotController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView statusIcon;
        final TextView titleView;
        final TextView addressView;
        final TextView contactView;
        final TextView urlView;
        final TextView distanceView;
        final TextView descriptionView;
        final TextView descriptionTextView;
        final View descriptionContainer;
        final View panel;

        ViewHolder(View view) {
            super(view);
            statusIcon = view.findViewById(R.id.status_icon);
            titleView = view.findViewById(R.id.title);
            addressView = view.findViewById(R.id.address);
            contactView = view.findViewById(R.id.contact);
            urlView = view.findViewById(R.id.url);
            distanceView = view.findViewById(R.id.distance);
            descriptionView = view.findViewById(R.id.description);
            descriptionTextView = view.findViewById(R.id.description_text);
            descriptionContainer = view.findViewById(R.id.description_text_container);
            panel = view.findViewById(R.id.panel_1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.cyvevan_listview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final HotSpotInfoMarker item = items.get(position);
        holder.statusIcon.setColorFilter(activity.getResources().getColor(!item.enabled ? R.color.hotspot_inactive
                : item.restricted ? R.color.hotspot_restricted : R.color.hotspot_active), PorterDuff.Mode.SRC_ATOP);
        holder.titleView.setText(item.title);
        holder.addressView.setText(item.address);
        holder.addressView.setVisibility(TextUtils.isEmpty(item.address) ? View.GONE : View.VISIBLE);
        holder.contactView.setText(item.phone);
        holder.contactView.setVisibility(TextUtils.isEmpty(item.phone) ? View.GONE : View.VISIBLE);
        holder.contactView.setTag(item);
        holder.contactView.setOnClickListener(controller.dialListener);
        holder.urlView.setText(item.url);
        holder.urlView.setVisibility(TextUtils.isEmpty(item.url) ? View.GONE : View.VISIBLE);
        holder.urlView.setTag(item);
        holder.urlView.setOnClickListener(controller.webListener);
        holder.distanceView.setText(activity.getString(R.string.cyvevan_distance, item.distance));
        holder.distanceView.setVisibility(item.distance > 0 ? View.VISIBLE : View.GONE);
        holder.distanceView.setTag(item);
        holder.distanceView.setOnClickListener(controller.mapListener);
        holder.descriptionTextView.setText(item.description);
        holder.descriptionContainer.setVisibility(View.GONE);
        holder.descriptionView.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
        holder.descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.descriptionContainer.setVisibility(holder.descriptionContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        holder.panel.setVisibility(holder.distanceView.getVisibility() == View.VISIBLE
                || holder.descriptionView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.selectHotSpot(item);
            }
        });
        if (item.equals(controller.selectedHotSpot)) {
            holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.grey_2));
        } else {
            holder.itemView.setBackground(null);
        }
    }
}
