package app.data;

import app.library.StringSetterListener;
import app.di5.AppContainer;

import java.util.concurrent.Callable;

public final class ManageGiftedAccessTask implements Callable {
    public final GiftAllocation.GiftAllocationListener callback;
    public final String jwt;

    public ManageGiftedAccessTask(GiftAllocation.GiftAllocationListener callback, String jwt) {
        this.callback = callback;
        this.jwt = jwt;
    }

    @Override
    public final Object call() {
        GiftAllocation.GiftAllocationListener callback = this.callback;
        String jwt = this.jwt;

        ApiRequest apiRequest = new ApiRequest("manage-gifted-access", false);
        apiRequest.fallbackContent = androidx.car.app.model.AppHelpers.e(new StringBuilder("<jwt>"), jwt, "</jwt>");
        apiRequest.responseElement.getChild("error").setEndTextElementListener(new StringSetterListener(1, callback));

        apiRequest.request(AppContainer.getInstance().getCoreServiceManager().getCurrentService(), null);
        return callback;
    }
}
