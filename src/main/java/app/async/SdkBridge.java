package app.async;

import app.colorspace.DoubleTransform;
import app.colorspace.TransferCurves;
import app.functions.Mapper;
import app.layout.ContentBlock;
import logging.Logger;
import app.models.Convertible;
import app.nodes.NodeModifier;
import app.perf.RequestMetricBuilder;
import app.perfutil.MetricUtils;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsManager$start$1;
import com.facebook.internal.FeatureManager;
import com.google.firebase.perf.util.Timer;

import org.json.JSONObject;

/**
 * Stateless adapter: each interface method is a single delegating call, so one instance can serve
 * as any of these callbacks.
 */
public final class SdkBridge implements SuccessContinuation, FacebookSdk.GraphRequestCreator, FeatureManager.Callback, io.reactivex.functions.Consumer, DoubleTransform, Mapper {
    /**
     * flags goes to compose and value goes to the composer afterwards, in a different order from
     * the parameter list; compose runs first.
     */
    public static void bindView(int flags, ContentBlock contentBlock, NodeModifier nodeModifier, androidx.compose.runtime.Composer composer, int value) {
        contentBlock.compose(nodeModifier, composer, flags);
        composer.f(value);
    }

    public static StringBuilder concatFive(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }

    /**
     * The completion time is set on metricBuilder, but the failure is recorded on reportedBuilder,
     * which may be a different builder.
     */
    public static void stopTrace(Timer timer, RequestMetricBuilder metricBuilder, RequestMetricBuilder reportedBuilder) {
        metricBuilder.setResponseCompletedTime(timer.a());
        MetricUtils.recordFailure(reportedBuilder);
    }

    @Override
    public final void accept(Object obj) {
        // Any value that is not a Throwable fails here with ClassCastException before anything is
        // logged.
        Throwable throwable = (Throwable) obj;
        Logger.Tree logger = Logger.instance;
        logger.setTag("MyLibraryController");
        logger.logError(throwable);
    }

    @Override
    public final Object apply(Object obj) {
        // Only Convertible inputs are accepted; anything else throws ClassCastException.
        return ((Convertible) obj).convert();
    }

    @Override
    public final Task then(Object obj) {
        // The input is ignored; the result is always an already completed result holding null.
        return Tasks.forResult(null);
    }

    @Override
    public final GraphRequest createPostRequest(AccessToken accessToken, String path, JSONObject jsonObject, GraphRequest.Callback callback) {
        return FacebookSdk.b(accessToken, path, jsonObject, callback);
    }

    @Override
    public final double evaluate(double value) {
        float[] values = TransferCurves.values;
        // Always uses the default curve parameters, so the output depends only on the input value.
        return TransferCurves.compute(TransferCurves.defaultParameters, value);
    }

    @Override
    public final void onCompleted(boolean enabled) {
        AppEventsManager$start$1.d(enabled);
    }
}
