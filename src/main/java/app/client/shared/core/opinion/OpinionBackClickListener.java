package app.client.shared.core.opinion;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.opinion.CreateOpinionView;

/** The dimmed area around the opinion editor: a tap closes the editor without an opinion. */
public class OpinionBackClickListener implements View.OnClickListener {
    public final CreateOpinionView view;
    public final ViewGroup flow;
    public final Handler handler;

    public OpinionBackClickListener(CreateOpinionView view, ViewGroup flow, Handler handler) {
        this.view = view;
        this.flow = flow;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        flow.removeView(view);
    }
}
