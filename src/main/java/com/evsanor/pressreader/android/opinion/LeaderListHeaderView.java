/*
 * Shows the status line above the leaders list. It starts as a white-tinted spinner with a
 * processing message, and setCount later replaces the message with an uppercased leaders and
 * opinions count. The layout is inflated into the view itself, and the text and spinner widgets
 * are each reachable under two field names.
 */
package com.evsanor.pressreader.android.opinion;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.App;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.R;

public class LeaderListHeaderView extends RelativeLayout {

    public TextView messageText;
    public ProgressBar progressBar;
    // The opinions screen reads the header's text and spinner under these names.
    public TextView title;
    public ProgressBar progress;

    public LeaderListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.leader_header, this);
        this.messageText = (TextView)findViewById(R.id.text);
        this.progressBar = (ProgressBar)findViewById(R.id.progressBar);
        this.title = messageText;
        this.progress = progressBar;

        messageText.setText(R.string.dlg_processing);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        // On devices other than tablets the message shrinks to 14, which setTextSize(float) reads
        // as scaled pixels.
        if (!DeviceUtils.isTablet()) {
            messageText.setTextSize(14f);
        }
    }

    public void setCount(int leadersCount, int opinionsCount) {
        String text = App.instance.getString(R.string.option_leaders_count, String.valueOf(leadersCount));

        // A zero or negative opinion count leaves only the leaders phrase. With 3 opinions the
        // text gains " & 3 " followed by the opinions string.
        if (opinionsCount > 0) {
            text += " & " + String.format("%d ", opinionsCount) + App.instance.getString(R.string.opinions);
        }

        messageText.setText(text.toUpperCase());
    }
}
