/*
 * Placeholder for an empty opinions or leaders list. After construction its title, description and
 * link texts hold whatever the layout gives them, and setOpinionType or setLeadersType fills them
 * for one list kind. Either setter also makes the whole view tappable, posting a RefreshRequest on
 * the app event bus for a subscriber to act on.
 */
package com.evsanor.pressreader.android.opinion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.App;
import com.evsanor.pressreader.android.R;

public class OpinionEmptyDataView extends RelativeLayout {

    public TextView titleText;
    public TextView descriptionText;
    public TextView linkText;
    public ProgressBar progressBar;
    public View emptyTextParent;

    public OpinionEmptyDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.list_item_empty, this);
        this.titleText = (TextView) findViewById(R.id.title);
        this.descriptionText = (TextView) findViewById(R.id.description);
        this.linkText = (TextView) findViewById(R.id.link);
        this.emptyTextParent = findViewById(R.id.emptyTextParent);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * Only the title and link differ from setLeadersType; both kinds use the same description
     * text.
     */
    public void setOpinionType() {
        titleText.setText(R.string.opinion_list_empty);
        descriptionText.setText(R.string.try_zooming_different_place);
        linkText.setText(R.string.what_is_opinion);
        // Calling either setter again replaces the earlier listener, since a view keeps a single
        // click listener.
        OpinionEmptyDataView.this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.instance.getEventBus().post(new RefreshRequest());
            }
        });
    }

    public void setLeadersType() {
        titleText.setText(R.string.opinion_leaders_empty);
        descriptionText.setText(R.string.try_zooming_different_place);
        linkText.setText(R.string.who_is_opinion_leader);
        OpinionEmptyDataView.this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.instance.getEventBus().post(new RefreshRequest());
            }
        });
    }

    /**
     * Field-less marker event. It is a different type from OpinionListHeaderView.RefreshRequest,
     * so a subscriber must register for each one it wants.
     */
    public static class RefreshRequest {
    }
}
