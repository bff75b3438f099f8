package app.data;

import app.async.TypedCallback;
import modules.DownloaderModule;

import com.evsanor.pressreader.android.core.net.RestRequest;

import apicalls.ApiCallBuilder;

import operators.SingleSequence;
import operators.SingleWrapper;

import singles.SourceRequest;
import io.reactivex.Single;

public final class GiftAllocation {
    public static SingleSequence allocateGift(String str, String str2) {
        RestRequest restRequest = new RestRequest(androidx.car.app.model.a_2.a(), TypedCallback.concatThree("gifts/campaigns/", str, "/allocategift/"));
        Single<?> postRequest = restRequest.post();
        SingleWrapper singleWrapper = new SingleWrapper(postRequest);
        SourceRequest build = new ApiCallBuilder().build(DownloaderModule.getInstance().getCoreServiceManager().getCurrentService(), str2, true);
        return new SingleSequence(singleWrapper, build);
    }

    public static final class GiftAllocationListener {
    }
}
