/*
 * Runs one of three background tasks chosen by kind and returns its result to whoever invokes
 * call(). Kind 0 turns a catalog XML node into the list of publications whose fields changed. Kind
 * 1 asks the server for thumbnail URLs and collects them into a list. Any other kind works out the
 * subscription status for an order, selecting a service first when the order has none.
 */
package catalog3;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.core.catalog.Publication2;

import app.data.ApiRequest;
import app.data.ProfileRequests;
import app.library.TextValueListener2;
import app.ui2.OrderHelper;
import app.ui2.SubscriptionInfo;
import app.xml.XmlNode;
import logging.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Pairs a task selector with its single untyped input, which each branch casts to the type it
 * needs (XmlNode, Service or OrderHelper); a wrong input type fails with ClassCastException inside
 * call().
 */
public final class CatalogCallable implements Callable {
    public final Object input;
    public final int kind;

    public CatalogCallable(int kind, Object input) {
        this.kind = kind;
        this.input = input;
    }

    public final Object call() throws Exception {
        // kind selects which of the bundled tasks runs
        switch (kind) {
            case 0:
                // Both formats are locals, so no SimpleDateFormat instance is shared between
                // calls; dates use day precision and activation times use second precision.
                ArrayList list = new ArrayList();
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // A null node skips parsing entirely and the method returns an empty list.
                XmlNode resultNode = (XmlNode) input;
                if (resultNode != null) {
                    for (XmlNode node : resultNode.getChild("cids").children) {
                        Publication2 publication = new Publication2();

                        // Each child of the "cids" element yields one fresh Publication2 keyed by
                        // its lowercased cid, so "ABC" and "abc" become the same key.
                        publication.cid = node.getAttribute("cid").toLowerCase(Locale.US);
                        boolean modified = false;

                        // An entry with an empty or unparsable date is dropped with continue, so
                        // it never reaches the result list.
                        try {
                            String date = node.getAttribute("date");
                            if (TextUtils.isEmpty(date)) {
                                continue;
                            }

                            Date issueDate = dateFormat.parse(date);

                            if (!issueDate.equals(publication.issueDate)) {
                                publication.issueDate = issueDate;
                                modified = true;
                            }
                        } catch (ParseException e) {
                            Logger.logError(e);
                            continue;
                        }

                        Date published;
                        // A missing activation time falls back to the current time, and an
                        // unparsable one does the same after logging, so the entry is kept either
                        // way.
                        try {
                            String activated = node.getAttribute("activated");
                            if (TextUtils.isEmpty(activated)) {
                                published = new Date();
                            } else {
                                published = dateTimeFormat.parse(activated);
                            }
                        } catch (ParseException e) {
                            published = new Date();
                            Logger.logError(e);
                        }

                        if (!published.equals(publication.publishedDate)) {
                            publication.publishedDate = published;
                            modified = true;
                        }

                        // Each numeric attribute is copied only when present; Integer.parseInt
                        // throws NumberFormatException on a non-numeric value, and that exception
                        // escapes call() and ends the whole parse.
                        if (node.getAttribute("layout-version") != null) {
                            int layout = Integer.parseInt(node.getAttribute("layout-version"));
                            modified |= publication.radioStreams != layout;
                            publication.radioStreams = layout;
                        }

                        if (node.getAttribute("sound-disabled") != null) {
                            int soundDisabled = Integer.parseInt(node.getAttribute("sound-disabled"));
                            modified |= publication.layoutType != soundDisabled;
                            publication.layoutType = soundDisabled;
                        }

                        // When both are present, "expunge-id" takes precedence and
                        // "expunge-version" is read only when it is absent.
                        if (node.getAttribute("expunge-id") != null) {
                            String expungeVersion = node.getAttribute("expunge-id");
                            modified |= !expungeVersion.equals(publication.expungeVersion);
                            publication.expungeVersion = expungeVersion;
                        } else if (node.getAttribute("expunge-version") != null) {
                            String expungeVersion = node.getAttribute("expunge-version");
                            modified |= !expungeVersion.equals(publication.expungeVersion);
                            publication.expungeVersion = expungeVersion;
                        }

                        if (node.getAttribute("issue-version") != null) {
                            int issueVersion = Integer.parseInt(node.getAttribute("issue-version"));
                            modified |= publication.issueVersion != issueVersion;
                            publication.issueVersion = issueVersion;
                        }

                        if (node.getAttribute("width") != null) {
                            int pageTotal = Integer.parseInt(node.getAttribute("width"));
                            modified |= publication.pageTotal != pageTotal;
                            publication.pageTotal = pageTotal;
                        }

                        if (node.getAttribute("height") != null) {
                            int downloadStatus = Integer.parseInt(node.getAttribute("height"));
                            modified |= publication.downloadStatus != downloadStatus;
                            publication.downloadStatus = downloadStatus;
                        }

                        // Only entries in which at least one field changed are returned; for
                        // example, an entry whose date, activation and numeric attributes all
                        // match the stored values is left out.
                        if (modified) {
                            list.add(publication);
                        }
                    }
                    // The node is cleared once parsing ends, so callers must not read its children
                    // after this task has run.
                    resultNode.clear();
                }
                return list;

            case 1:
                ArrayList urls = new ArrayList();
                // The listener is registered on the thumbnailUrls/thumbnailUrl path before the
                // request is sent, and the same list it receives is returned after request()
                // completes.
                ApiRequest request = new ApiRequest("get-thumbnail-urls", false);
                request.hasActivation = false;
                request.responseElement.getChild("thumbnailUrls").getChild("thumbnailUrl").setEndTextElementListener(new TextValueListener2(1, urls));
                request.request((Service) input, null);
                return urls;

            default:
                OrderHelper orderHelper = (OrderHelper) input;
                OrderHelper.OrderState orderState = orderHelper.orderState;
                Service service = orderState.service;
                // With no service chosen yet, the newspaper is looked up by issue code and the
                // service is preselected only when it offers exactly one; the status query then
                // reads whatever selectService left in orderState.service.
                if (service == null) {
                    String issueCode = orderState.issueCode;
                    Publication2 issue = orderHelper.serviceRepository.findNewspaper(null, issueCode);
                    OrderHelper.selectService(issue, issue.getServices().size() == 1 ? (Service) issue.getServices().get(0) : null, new ArrayList(), orderState);
                    return ProfileRequests.getSubscriptionStatus(orderState.service);
                } else {
                    SubscriptionInfo subscriptionInfo = orderState.serviceInfo;
                    // A subscription info already cached on the order state is returned as is,
                    // without a new status request.
                    return subscriptionInfo == null ? ProfileRequests.getSubscriptionStatus(service) : subscriptionInfo;
                }
        }
    }
}
