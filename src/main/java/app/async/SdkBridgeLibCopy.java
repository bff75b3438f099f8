package app.async;

import app.layout.ContentBlock;
import app.nodes.NodeModifier;
import app.colorspace.DoubleTransform;
import app.colorspace.TransferCurves;
import functions.Mapper;
import app.models.Convertible;
import app.perf.RequestMetricBuilder;
import app.perfutil.MetricUtils;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsManager$start$1;
import com.facebook.internal.FeatureManager;
import com.google.firebase.perf.util.Timer;
import org.json.JSONObject;

/**
 * Library code that R8 merged into {@link SdkBridge} (a Firebase Performance trace stop, Facebook's graph request
 * creator and feature-manager callback, a color-space transfer curve, a model mapper): nothing in the program
 * calls it or hands a SdkBridge where these are used. Kept verbatim as a library copy, outside the build.
 */
public final class SdkBridgeLibCopy implements FacebookSdk.GraphRequestCreator, FeatureManager.Callback, DoubleTransform, Mapper {
    /**
     * The completion time is set on metricBuilder, but the failure is recorded on reportedBuilder,
     * which may be a different builder.
     */
    public static void stopTrace(Timer timer, RequestMetricBuilder metricBuilder, RequestMetricBuilder reportedBuilder) {
        metricBuilder.setResponseCompletedTime(timer.a());
        MetricUtils.recordFailure(reportedBuilder);
    }

    @Override
    public final Object apply(Object obj) {
        // Only Convertible inputs are accepted; anything else throws ClassCastException.
        return ((Convertible) obj).convert();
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

    /**
     * flags goes to compose and value goes to the composer afterwards, in a different order from
     * the parameter list; compose runs first.
     */
    public static void bindView(int flags, ContentBlock contentBlock, NodeModifier nodeModifier, androidx.compose.runtime.Composer composer, int value) {
        contentBlock.compose(nodeModifier, composer, flags);
        composer.f(value);
    }
}
