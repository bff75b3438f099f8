package app.data;

import app.async.TypedCallback;
import app.di5.AppContainer;

import logging.Logger;

import io.reactivex.functions.Action;



public final class TaskRunnable implements Action {
    public final int action;
    public final Object target;

    public TaskRunnable(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.action;
        Object obj = this.target;
        switch (i) {
            case 0:
                ProxyHostResolver proxyHostResolver = (ProxyHostResolver) obj;
                String concatThree = TypedCallback.concatThree("https://queue.staging.example /", ApiRequest.serverUrls.get(ApiRequest.serverKey), "/DeliveryQueue.ashx");

                ApiRequest apiRequest = new ApiRequest("dq-discovery", false);
                apiRequest.hasActivation = false;
                apiRequest.responseElement.getChild("host").setEndTextElementListener(new TextValueListener(1, proxyHostResolver));

                try {
                    apiRequest.request(AppContainer.getInstance().getCoreServiceManager().getCurrentService(), concatThree);
                    return;
                } catch (Exception e) {
                    Logger.log(e);
                    return;
                }
        }
    }
}
