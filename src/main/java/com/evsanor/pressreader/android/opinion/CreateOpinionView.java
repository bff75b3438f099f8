package com.evsanor.pressreader.android.opinion;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddOpinionView;

import app.client.shared.core.opinion.OpinionBackClickListener;
import app.client.shared.core.opinion.OpinionCreateClickListener;
import app.client.shared.core.opinion.OpinionSubmitListener;

/**
 * The opinion editor laid over a flow: the editor itself, its create button and the dimmed back
 * area that closes it.
 */
public class CreateOpinionView extends RelativeLayout {

    public CreateOpinionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.create_opinion_view, this);
    }

    /**
     * Wires the editor to the flow it is shown over; a created opinion is reported through
     * {@code handler}.
     */
    public void setup(ViewGroup smartFlow, Handler handler) {
        NativeSmartFlow flow = (NativeSmartFlow) smartFlow;
        AddOpinionView addOpinionView = (AddOpinionView) findViewById(R.id.add_opinion_view);
        addOpinionView.listener = new OpinionSubmitListener(this, handler, flow);
        addOpinionView.init();
        findViewById(R.id.dialog_back).setOnClickListener(new OpinionBackClickListener(this, flow, handler));
        findViewById(R.id.create_opinion).setOnClickListener(new OpinionCreateClickListener(this, addOpinionView));
    }
}
