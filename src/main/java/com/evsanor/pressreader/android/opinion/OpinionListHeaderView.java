/*
 * Header above the opinions list that shows the opinion count and three sort buttons for rate,
 * date and top-growing order. The chosen order lives in the app settings, and the constructor
 * reads it to highlight the matching button. Each tap highlights its own button, then saves its
 * order and posts a RefreshRequest only when that order differs from the stored one. Reloading the
 * list is left to whoever subscribes to that event on the bus.
 */
package com.evsanor.pressreader.android.opinion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.App;
import com.evsanor.pressreader.android.R;

public class OpinionListHeaderView extends RelativeLayout {

    public ProgressBar progressBar;
    private TextView countText;

    private ImageView rateSortButton;
    private ImageView dateSortButton;
    private ImageView topGrowingSortButton;

    public OpinionListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.opinion_listview_header, this);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        countText = (TextView)findViewById(R.id.listview_header_text);

        rateSortButton = (ImageView) findViewById(R.id.sortRate);
        dateSortButton = (ImageView) findViewById(R.id.sortDate);
        topGrowingSortButton = (ImageView) findViewById(R.id.sortTopGrowing);

        // The stored order must not be null, since switching on a null enum in setSortButtonImages
        // throws NullPointerException.
        setSortButtonImages(App.instance.getSettings().getOpinionSortOrder());

        // With Rate stored, tapping Date highlights Date, stores it and posts a refresh. Tapping
        // Rate instead only repaints the buttons, so repeated taps on the current order never
        // trigger a reload.
        rateSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSortButtonImages(OpinionSettings.SortOrder.Rate);
                if (!OpinionSettings.SortOrder.Rate.equals(App.instance.getSettings().getOpinionSortOrder())) {
                    App.instance.getSettings().setOpinionSortOrder(OpinionSettings.SortOrder.Rate);
                    App.instance.getEventBus().post(new RefreshRequest());
                }
            }
        });
        dateSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSortButtonImages(OpinionSettings.SortOrder.Date);
                if (!OpinionSettings.SortOrder.Date.equals(App.instance.getSettings().getOpinionSortOrder())) {
                    App.instance.getSettings().setOpinionSortOrder(OpinionSettings.SortOrder.Date);
                    App.instance.getEventBus().post(new RefreshRequest());
                }
            }
        });
        topGrowingSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSortButtonImages(OpinionSettings.SortOrder.TopGrowing);
                if (!OpinionSettings.SortOrder.TopGrowing.equals(App.instance.getSettings().getOpinionSortOrder())) {
                    App.instance.getSettings().setOpinionSortOrder(OpinionSettings.SortOrder.TopGrowing);
                    App.instance.getEventBus().post(new RefreshRequest());
                }

            }
        });
    }

    /**
     * A count of 12 reads "(12)". Zero or less hides the text with INVISIBLE, which still reserves
     * its space in the layout.
     */
    public void setOpinionCount(int count) {
        countText.setText("(" + String.format("%d", count) + ")");
        countText.setVisibility(count <= 0 ? INVISIBLE : VISIBLE);
    }

    /**
     * Resets all three buttons to a dimmed grey state at 0.45 alpha, then gives only the selected
     * one full opacity and the main green tint. Exactly one button stands out after each call.
     */
    private void setSortButtonImages(OpinionSettings.SortOrder sort) {
        rateSortButton.setAlpha(0.45f);
        dateSortButton.setAlpha(0.45f);
        topGrowingSortButton.setAlpha(0.45f);
        int grey = getResources().getColor(R.color.grey_light_2);
        int green = getResources().getColor(R.color.pressreader_main_green);
        rateSortButton.setColorFilter(grey);
        dateSortButton.setColorFilter(grey);
        topGrowingSortButton.setColorFilter(grey);
        switch (sort) {
            case Date:
                dateSortButton.setAlpha(1f);
                dateSortButton.setColorFilter(green);
                break;
            case Rate:
                rateSortButton.setAlpha(1f);
                rateSortButton.setColorFilter(green);
                break;
            case TopGrowing:
                topGrowingSortButton.setAlpha(1f);
                topGrowingSortButton.setColorFilter(green);
                break;
        }
    }

    /**
     * Field-less marker event posted after a tap changes the stored sort order.
     */
    public static class RefreshRequest {
    }
}
