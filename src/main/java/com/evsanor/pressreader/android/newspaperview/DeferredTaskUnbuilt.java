/**
 * The default kind (2) of newspaperview.DeferredTask (the hub's prefetch flag cleared), kept verbatim: no code in this
 * part of the program builds it (the one builder: BaseRenderView kind 0).
 */
import publications.hub.HubViewModel;
class DeferredTaskUnbuilt {
    Object target;
    public void run(int action) {
        switch (action) {
            default:
                ((HubViewModel)target).isPrefetching.postValue(Boolean.FALSE);
                break;
        }
    }
}
