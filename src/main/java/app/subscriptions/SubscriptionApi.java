/*
 * Sends auto-delivery order requests to a service's server as XML fragments. createSubscription
 * builds a one-year order, scheduled every day, that starts today. It reads the status element of
 * the reply and treats anything other than "AddOrder OK" as failure. Unless a ResponseException
 * escapes, it then starts a background subscription refresh. deleteSubscription removes an order
 * by item id, optionally together with its supplements.
 */
package app.subscriptions;

import app.article.ProxyCallback;
import app.async.TypedCallback;
import app.auth.FlagFListener;
import app.data.ApiRequest;
import app.ui2.MutableRef;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import logging.Logger;

public final class SubscriptionApi {
    /**
     * A server failure surfaces as ResponseException. Any other exception is logged and swallowed,
     * so the caller sees normal completion in that case.
     */
    public static void createSubscription(Service service, String cid, boolean includeSupplements) throws ResponseException {
        try {
            Calendar calendar = Calendar.getInstance();
            // Locale.US keeps the month/day/year digits and separators the same whatever the
            // device locale is.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            MutableRef mutableRef = new MutableRef();
            String concat = "<activation-id>" + service.getActivationId() + "</activation-id>";
            String withCid = concat + "<CID>" + cid + "</CID>";
            String subscribeOnly = withCid + "<subscribe-only>1</subscribe-only>";
            String withStartDate = subscribeOnly + "<start-date>" + simpleDateFormat.format(calendar.getTime()) + "</start-date>";
            // The subscription runs for one year
            calendar.add(1, 1);
            // The start date was formatted before the calendar moved, so the order of these two
            // format calls sets the one-year span; field 1 is Calendar.YEAR.
            String withEndDate = withStartDate + "<end-date>" + simpleDateFormat.format(calendar.getTime()) + "</end-date>";
            // Supplements are sent as 1 or 0, printed copies as 0, and every weekday from Monday
            // to Sunday is scheduled as 1.
            String content = withEndDate + "<include-supplements>" + (includeSupplements ? "1" : "0") + "</include-supplements>"
                    + "<print-copies>0</print-copies><schedule-Mon>1</schedule-Mon><schedule-Tue>1</schedule-Tue><schedule-Wed>1</schedule-Wed><schedule-Thu>1</schedule-Thu><schedule-Fri>1</schedule-Fri><schedule-Sat>1</schedule-Sat><schedule-Sun>1</schedule-Sun>";
            ApiRequest apiRequest = new ApiRequest("create-order2", false);
            // The status text is captured into mutableRef while the reply is parsed, and is read
            // after the request returns.
            apiRequest.responseElement.getChild("status").setEndTextElementListener(new FlagFListener(mutableRef, 2));
            apiRequest.fallbackContent = content;
            apiRequest.request(service, null);
            Logger.Channel logger = Logger.logger;
            logger.tag("AutoDelivery");
            logger.debug("create: cid=%s service=%s server status=%s", cid, service.getName(), mutableRef.value);
            // The comparison is exact and case-sensitive; a null status or any other text throws,
            // and the catch below logs and rethrows it.
            if (!"AddOrder OK".equals(mutableRef.value)) {
                throw new ResponseException(-1, "Failed");
            }
        } catch (ResponseException e) {
            Logger.Channel logger2 = Logger.logger;
            logger2.tag("AutoDelivery");
            logger2.error(e, "create: cid=%s service=%s failed", cid, service.getName());
            throw e;
        } catch (Exception e2) {
            Logger.Channel logger3 = Logger.logger;
            logger3.tag("AutoDelivery");
            logger3.error(e2, "create: cid=%s service=%s failed with unexpected exception, treated as non-fatal", cid, service.getName());
        }
        // Starts the refresh with no result handler; it runs on the computation scheduler and does
        // not block this method.
        SubscriptionManager.fetchSubscriptions().subscribe();
    }

    /**
     * Exceptions from the request propagate to the caller. The CID and the supplements flag are
     * added only when deleteSupplements is true, and keepParent counts only in that case. For
     * example, item 42 without supplements sends just <item-id>42</item-id>.
     */
    public static void deleteSubscription(Service service, long itemId, String cid, boolean deleteSupplements, boolean keepParent) throws Exception {
        ApiRequest apiRequest = new ApiRequest("delete-order", false);
        String concat = "<item-id>" + itemId + "</item-id>";
        if (deleteSupplements) {
            concat = TypedCallback.concatFour(concat, " <CID>", cid, "</CID> <include-supplements>1</include-supplements>");
            if (keepParent) {
                concat = ProxyCallback.concat(concat, " <keep-parent>1</keep-parent>");
            }
        }
        apiRequest.fallbackContent = concat;
        apiRequest.request(service, null);
    }
}
