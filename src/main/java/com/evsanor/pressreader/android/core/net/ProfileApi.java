package com.evsanor.pressreader.android.core.net;

import android.util.Pair;
import android.util.SparseArray;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.RemainingIssues;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.UserProfile;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.core.util.XmlElement;
import com.evsanor.pressreader.android.registration.RegistrationField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.data.ApiRequest;
import app.data.IssueDateInfoAppender;
import app.data.IssueOrTitleComparator;
import app.library.IssueIdDateListener;
import app.ui2.MutableRef;
import com.evsanor.pressreader.android.core.catalog.IssueDate;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import app.data.ProfileRequests;
import app.di5.AppContainer;
import app.ui2.SubscriptionInfo;
import app.xml.XmlNode;

/**
 * The user's profile requests of the account, order and payment screens: the profile and billing
 * fields, the remaining issue allowance, gifts and the subscription plan. Each request is an API
 * command sent on the calling thread, with the authentication parameters set through setAuthParam
 * added to its body.
 */
public final class ProfileApi {

    /** The answer of an update: its status and the errors, each a code and its message. */
    public static class Response {
        public String status;
        public final List<Pair<Integer, String>> errors = new ArrayList<Pair<Integer, String>>();
    }

    /** The answer of a profile update. */
    public static class UpdateResult extends Response {
    }

    private static final Map<String, String> authParams = new LinkedHashMap<String, String>();

    private ProfileApi() {
    }

    /** Adds name with value (e.g. "jwt" and an access token) to the body of every later request. */
    public static void setAuthParam(String name, String value) {
        synchronized (authParams) {
            authParams.put(name, value);
        }
    }

    /**
     * Grants the gift that name and value identify (e.g. "jwt" and the gift's token, or
     * "activation-device-id" and the device id) to the current account: manage-gifted-access.
     */
    public static void activateGift(String name, String value) {
        try {
            send(command("manage-gifted-access", element(name, value)), null);
        } catch (Exception e) {
            logging.Logger.e(e);
        }
    }

    /** The issue allowance of service: its subscription status, read on the calling thread. */
    public static RemainingIssues getRemainingIssues(Service service) {
        SubscriptionInfo info = ProfileRequests.getSubscriptionStatus(service);
        if (info == null) {
            return null;
        }
        RemainingIssues result = new RemainingIssues();
        result.count = info.getRemainingCredits();
        result.subscribed = info.isSubscribed();
        result.unlimited = info.isSubscribed();
        result.active = info.isValid;
        return result;
    }

    /**
     * Registers a new account from the registration form (create-profile: the e-mail as the user
     * name, the password, the first and last name). The answer is the response element, with a
     * status child: "ok" when the account was created, else the server's message.
     */
    public static XmlElement createProfile(SparseArray<RegistrationField> fields) throws Exception {
        ApiRequest request = command("create-profile",
                element("user-name", value(fields, R.id.user_email))
                        + element("user-password", value(fields, R.id.user_pwd))
                        + element("first-name", value(fields, R.id.user_first_name))
                        + element("last-name", value(fields, R.id.user_last_name)));
        XmlElement result;
        String status;
        try {
            result = toElement(send(request, null));
            status = "ok";
        } catch (ResponseException e) {
            result = new XmlElement();
            result.name = "response";
            status = request.errorMessage != null ? request.errorMessage : e.getMessage();
        }
        XmlElement statusElement = result.getChild("status");
        if (statusElement == null) {
            statusElement = new XmlElement();
            statusElement.name = "status";
            statusElement.text = status;
            result.children.add(statusElement);
        }
        return result;
    }

    private static String value(SparseArray<RegistrationField> fields, int id) {
        RegistrationField field = fields.get(id);
        return field == null ? null : field.value;
    }

    private static XmlElement toElement(XmlNode node) {
        XmlElement element = new XmlElement();
        element.name = node.tag;
        element.text = node.text;
        for (XmlNode child : node.children) {
            element.children.add(toElement(child));
        }
        return element;
    }

    /**
     * The issue dates of the title cid on service (get-issue-dates, the simple format), in the
     * order the new version's issue lists use.
     */
    public static List<IssueDate> getTorteNex(String cid, Service service) throws Exception {
        ArrayList<IssueDateInfo> dates = new ArrayList<IssueDateInfo>();
        MutableRef<Date> date = new MutableRef<Date>();
        ApiRequest request = new ApiRequest("get-issue-dates", false);
        request.fallbackContent = element("CID", cid) + "<format>simple</format>";
        android.sax.Element dateElement = request.responseElement.getChild("date");
        dateElement.setStartElementListener(new IssueDateInfoAppender(date, dates));
        dateElement.setEndTextElementListener(new IssueIdDateListener(date, 1));
        request.request(service, null);
        Collections.sort(dates, new IssueOrTitleComparator(0));
        List<IssueDate> result = new ArrayList<IssueDate>();
        for (IssueDateInfo info : dates) {
            result.add(new IssueDate(info.date));
        }
        return result;
    }

    /**
     * The library promotions of service (get-promotions): each promotion element gives, in ms,
     * the delay before it shows and how long it stays; empty when the service offers none.
     */
    public static List<com.evsanor.pressreader.android.core.promo.Promotion> getPromotions(Service service) throws Exception {
        List<com.evsanor.pressreader.android.core.promo.Promotion> result = new ArrayList<com.evsanor.pressreader.android.core.promo.Promotion>();
        XmlNode promotions = send(command("get-promotions", ""), service).getChild("promotions");
        for (XmlNode child : promotions.children) {
            if (!"promotion".equals(child.tag)) {
                continue;
            }
            com.evsanor.pressreader.android.core.promo.Promotion promotion = new com.evsanor.pressreader.android.core.promo.Promotion();
            String delay = child.getChild("delay").text.trim();
            String duration = child.getChild("duration").text.trim();
            promotion.delay = delay.isEmpty() ? 0 : Long.parseLong(delay);
            promotion.duration = duration.isEmpty() ? 0 : Long.parseLong(duration);
            result.add(promotion);
        }
        return result;
    }

    /**
     * The start screen's splash ads the servers offer (get-splash-ads to each service): each ad element gives its
     * page url and the seconds it stays; empty when none offers one.
     */
    public static List<com.evsanor.pressreader.android.core.ads.SupplementItem> getSplashAds(List<Service> services) throws Exception {
        List<com.evsanor.pressreader.android.core.ads.SupplementItem> result = new ArrayList<>();
        for (Service service : services) {
            XmlNode ads = send(command("get-splash-ads", ""), service).getChild("ads");
            for (XmlNode child : ads.children) {
                if ("ad".equals(child.tag)) {
                    result.add(new com.evsanor.pressreader.android.core.ads.SupplementItem(child.getChild("url").text.trim(),
                            child.getChild("seconds").text.trim()));
                }
            }
        }
        return result;
    }

    /** The signed-in user's profile on service, or null when it can't be read. */
    public static UserProfile loadProfile(Service service, boolean useCache) {
        try {
            ApiRequest request = command("get-user-profile", "");
            request.cacheable = useCache;
            XmlNode profile = send(request, service).getChild("user-profile");
            UserProfile result = new UserProfile();
            result.logonName = profile.getChild("logon-name").text;
            result.firstName = profile.getChild("first-name").text;
            result.lastName = profile.getChild("last-name").text;
            result.userName = profile.getChild("user-name").text;
            return result;
        } catch (Exception e) {
            logging.Logger.e(e);
            return null;
        }
    }

    /** The profile fields of the account form, filled from the user's profile on service. */
    public static SparseArray<RegistrationField> getFields(Service service) {
        SparseArray<RegistrationField> fields = new SparseArray<RegistrationField>();
        UserProfile profile = loadProfile(service, false);
        if (profile != null) {
            put(fields, R.id.user_email, profile.logonName);
            put(fields, R.id.user_first_name, profile.firstName);
            put(fields, R.id.user_last_name, profile.lastName);
        }
        return fields;
    }

    /**
     * The billing fields the user saved on service (get-billing-info): each answer element is the
     * field whose view id has its name, with '-' for '_'.
     */
    public static rx.Observable<SparseArray<RegistrationField>> getBillingInfo(final Service service) {
        return rx.Observable.fromCallable(new java.util.concurrent.Callable<SparseArray<RegistrationField>>() {
            @Override
            public SparseArray<RegistrationField> call() throws Exception {
                XmlNode info = send(command("get-billing-info", ""), service).getChild("billing-info");
                SparseArray<RegistrationField> fields = new SparseArray<RegistrationField>();
                android.content.res.Resources resources = AppContainer.getInstance().appContext.getResources();
                String packageName = AppContainer.getInstance().appContext.getPackageName();
                for (XmlNode child : info.children) {
                    int id = resources.getIdentifier(child.tag.replace('-', '_'), "id", packageName);
                    if (id != 0) {
                        put(fields, id, child.text);
                    }
                }
                return fields;
            }
        });
    }

    /** Saves the billing values (element name and value) on service: update-billing-info. */
    public static Response updateBillingInfo(Service service, List<Pair<String, String>> values) {
        StringBuilder body = new StringBuilder();
        for (Pair<String, String> value : values) {
            body.append(element(value.first, value.second));
        }
        return update(command("update-billing-info", body.toString()), service);
    }

    /**
     * Saves the account screen's edited values (element name and value: profile, billing, plan) on
     * service, as the billing values are saved (update-billing-info).
     */
    public static UpdateResult updateProfile(Service service, com.evsanor.pressreader.android.registration.RegistrationViewAnalyser.BillingFieldList fields) {
        Response response = updateBillingInfo(service, fields.pairs);
        UpdateResult result = new UpdateResult();
        result.status = response.status;
        result.errors.addAll(response.errors);
        return result;
    }

    /**
     * The supplements of the title cid in the service's catalog (its newspaper_supplement rows, the
     * titles the catalog holds); empty without a cid or rows. Reads the database: call off the main thread.
     */
    public static List<com.evsanor.pressreader.android.core.supplement.SupplementItem> getSupplements(Service service, String cid) {
        List<com.evsanor.pressreader.android.core.supplement.SupplementItem> supplements = new ArrayList<>();
        if (cid == null || cid.isEmpty()) {
            return supplements;
        }
        android.database.Cursor cursor = app.database.DatabaseQueries.rawQuery("SELECT cid FROM newspaper_supplement WHERE parent_cid=?", new String[]{cid});
        if (cursor == null) {
            return supplements;
        }
        try {
            while (cursor.moveToNext()) {
                String supplementCid = cursor.getString(0);
                com.evsanor.pressreader.android.core.catalog.Publication2 title = supplementCid == null || supplementCid.equals(cid) ? null
                        : AppContainer.getInstance().getBookRepository().findNewspaper(null, supplementCid);
                if (title != null) {
                    supplements.add(new com.evsanor.pressreader.android.core.supplement.SupplementItem(title.cid, title.title));
                }
            }
        } finally {
            cursor.close();
        }
        return supplements;
    }

    /** Moves the account to the subscription plan productId: update-subscription. */
    public static void updateSubscription(String productId) throws Exception {
        send(command("update-subscription", element("product-id", productId)), null);
    }

    private static Response update(ApiRequest request, Service service) {
        Response response = new Response();
        try {
            send(request, service);
            response.status = "ok";
        } catch (ResponseException e) {
            response.status = e.getMessage();
            response.errors.add(new Pair<Integer, String>(request.errorCode, request.errorMessage));
        } catch (Exception e) {
            response.status = e.getMessage();
        }
        return response;
    }

    private static void put(SparseArray<RegistrationField> fields, int id, String value) {
        RegistrationField field = new RegistrationField();
        field.id = id;
        field.value = value;
        fields.put(id, field);
    }

    private static String element(String name, String value) {
        return "<" + name + ">" + ApiRequest.encodeText(value == null ? "" : value) + "</" + name + ">";
    }

    private static ApiRequest command(String name, String body) {
        ApiRequest request = new ApiRequest(name, true);
        StringBuilder content = new StringBuilder(body);
        synchronized (authParams) {
            for (Map.Entry<String, String> param : authParams.entrySet()) {
                content.append(element(param.getKey(), param.getValue()));
            }
        }
        request.fallbackContent = content.toString();
        return request;
    }

    /** Sends request to service (the current one when null) and gives the response element. */
    private static XmlNode send(ApiRequest request, Service service) throws Exception {
        Service target = service != null ? service : AppContainer.getInstance().getCoreServiceManager().getCurrentService();
        request.request(target, null);
        return request.responseNode != null ? request.responseNode : new XmlNode();
    }
}
