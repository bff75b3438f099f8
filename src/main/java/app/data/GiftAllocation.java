package app.data;

import app.async.TypedCallback;
import app.di5.AppContainer;

import com.evsanor.pressreader.android.core.net.RestRequest;

import apicalls.ApiCallBuilder;

import io.reactivex.internal.operators.completable.CompletableAndThenCompletable;
import io.reactivex.internal.operators.completable.CompletableFromSingle;

import io.reactivex.Single;

public final class GiftAllocation {
    public static CompletableAndThenCompletable allocateGift(String str, String str2) {
        RestRequest restRequest = new RestRequest(androidx.car.app.model.AppHelpers.a(), TypedCallback.concatThree("gifts/campaigns/", str, "/allocategift/"));
        Single<?> postRequest = restRequest.post();
        CompletableFromSingle singleWrapper = new CompletableFromSingle(postRequest);
        io.reactivex.Completable build = new ApiCallBuilder().build(AppContainer.getInstance().getCoreServiceManager().getCurrentService(), str2, true);
        return new CompletableAndThenCompletable(singleWrapper, build);
    }

    public static final class GiftAllocationListener {
    }
}
