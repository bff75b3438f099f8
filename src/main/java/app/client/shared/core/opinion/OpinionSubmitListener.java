package app.client.shared.core.opinion;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.opinion.CreateOpinionView;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddOpinionView;
import com.google.gson.JsonObject;

import app.client.shared.core.locator.ServiceLocator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A written opinion: it is posted to the service (POST v1/opinions with articleId and content),
 * then the editor closes and the flow is sent the opinion (message 100006) to show it.
 */
public class OpinionSubmitListener implements AddOpinionView.Listener {
    public static final int MESSAGE_SHOW_OPINION = 100006;

    public final CreateOpinionView view;
    public final Handler handler;
    public final ViewGroup flow;

    public OpinionSubmitListener(CreateOpinionView view, Handler handler, ViewGroup flow) {
        this.view = view;
        this.handler = handler;
        this.flow = flow;
    }

    @Override
    public void onOpinionCreated(Opinion opinion) {
        Service service = ServiceLocator.instance.getServiceManager().getCurrentService();
        RestRequest request = new RestRequest(service, "v1/opinions");
        JsonObject body = new JsonObject();
        body.addProperty("articleId", opinion.articleId);
        body.addProperty("content", opinion.content);
        request.body = body.toString();
        request.post().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            flow.removeView(view);
            handler.sendMessage(handler.obtainMessage(MESSAGE_SHOW_OPINION, opinion));
        }, error -> Toast.makeText(view.getContext(), R.string.error_problem_internet_connection, Toast.LENGTH_SHORT).show());
    }
}
