package app.client.shared.core.opinion;

import android.view.View;

import com.evsanor.pressreader.android.opinion.CreateOpinionView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddOpinionView;

/** The create button of the opinion editor: the written opinion is submitted. */
public class OpinionCreateClickListener implements View.OnClickListener {
    public final CreateOpinionView view;
    public final AddOpinionView addOpinionView;

    public OpinionCreateClickListener(CreateOpinionView view, AddOpinionView addOpinionView) {
        this.view = view;
        this.addOpinionView = addOpinionView;
    }

    @Override
    public void onClick(View v) {
        addOpinionView.submit();
    }
}
