package com.evsanor.pressreader.android.core;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import catalog3.CatalogCallable;
import logging.Logger;

/**
 * The older screens' blocking server requests, run on the caller's thread for the current service.
 */
public final class PRRequests {

    private PRRequests() {
    }

    /**
     * The thumbnail base URLs of the current service (get-thumbnail-urls); the CDN fallback list
     * when the request fails.
     */
    @SuppressWarnings("unchecked")
    public static List<String> getThumbnailUrls() {
        try {
            return (List<String>) new CatalogCallable(1, ServiceRegistry.getCurrentService()).call();
        } catch (Exception e) {
            Logger.logError(e);
            return app.data.ImageUrls.CDN_URLS;
        }
    }

    /**
     * Orders the issue of cid on the date for the current service (get-issues, as the order screen's
     * issues task sends it): the issue element's attributes (result, result-description, price ...).
     */
    public static HashMap<String, String> requestIssue(String cid, Date date, boolean includeSupplements) throws Exception {
        HashMap<String, String> issue = new HashMap<>();
        app.data.ApiRequest request = new app.data.ApiRequest("get-issues", false);
        request.fallbackContent = "<CID>" + cid + "</CID><issueDate>" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
                + "</issueDate>" + (includeSupplements ? "<include-supplements>1</include-supplements>" : "");
        request.responseElement.getChild("issue").setStartElementListener(new app.data.AttributeMapListener(issue));
        request.request(ServiceRegistry.getCurrentService(), null);
        return issue;
    }

    /**
     * Orders a back issue the user has confirmed: true when the server grants it (result 0); the
     * server's result description goes to message.
     */
    public static Boolean requestConfirmedBackIssue(String cid, Date date, Holder<String> message) throws Exception {
        HashMap<String, String> issue = requestIssue(cid, date, false);
        message.value = issue.get("result-description");
        return "0".equals(issue.get("result"));
    }

    /**
     * The user's active bundles on the current service (get-active-user-bundles): the titles each
     * bought bundle (by product id) covers. A failed request gives none, so no bundle counts as bought.
     */
    public static HashMap<String, ArrayList<com.evsanor.pressreader.android.core.catalog.PurchasedBundleCid>> getUserBundles() {
        final HashMap<String, ArrayList<com.evsanor.pressreader.android.core.catalog.PurchasedBundleCid>> bought = new HashMap<>();
        final Holder<ArrayList<com.evsanor.pressreader.android.core.catalog.PurchasedBundleCid>> current = new Holder<>();
        app.data.ApiRequest request = new app.data.ApiRequest("get-active-user-bundles", false);
        android.sax.Element userBundle = request.responseElement.getChild("user-bundles").getChild("user-bundle");
        userBundle.setStartElementListener(attributes -> {
            current.value = new ArrayList<>();
            bought.put(attributes.getValue("product-id"), current.value);
        });
        userBundle.getChild("bundle-items").getChild("item").setStartElementListener(attributes -> {
            if (current.value != null) {
                current.value.add(new com.evsanor.pressreader.android.core.catalog.PurchasedBundleCid(attributes.getValue("publication-cid")));
            }
        });
        try {
            request.request(ServiceRegistry.getCurrentService(), null);
        } catch (Exception e) {
            Logger.logError(e);
            bought.clear();
        }
        return bought;
    }

    /** Deletes the library messages with these ids on the current service (delete-messages); none: no request. */
    public static void deleteMessages(List<Long> mids) throws Exception {
        app.data.IssueRequests.deleteMessages(ServiceRegistry.getCurrentService(), new ArrayList<>(mids));
    }
}
