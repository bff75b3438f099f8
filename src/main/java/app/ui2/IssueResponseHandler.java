package app.ui2;

import app.colorspace.CallbackAdapter;
import app.data.ProfileRequests;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * The second step of OrderHelper.startOrder (kind 0, target the OrderHelper): the subscription
 * status the order's request returned is kept on the order state, then the library profile of the
 * order's service is fetched, and CallbackAdapter kind 6 stores its external id on the order state
 * and hands the state on.
 */
public final class IssueResponseHandler implements Function<Object, SingleSource<?>> {
    public final int kind;
    public final Object target;

    public IssueResponseHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final SingleSource<?> apply(Object value) {
        OrderHelper helper = (OrderHelper) target;
        OrderHelper.OrderState orderState = helper.orderState;
        orderState.serviceInfo = (SubscriptionInfo) value;
        return ProfileRequests.getLibraryProfile(orderState.service).map(new CallbackAdapter(6, helper));
    }
}
