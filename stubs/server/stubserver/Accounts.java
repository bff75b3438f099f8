// Part of the content server's stand-in (stubs/server): accounts. Signing in with a user name and password (one
// activation per device, refused past the user's device limit with the list of its devices), signing a device out,
// account status, subscription plans, in-app purchases (never processed: the billing stand-in answers unpaid), the
// account's profile, e-mail, password, notification (consent) settings, linked external systems, password recovery,
// gift campaigns and the puzzles sign-in token. External (social) sign-in is a plain stand-in: it hands out request
// keys but accepts no outside token, as no outside provider can be reached here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

import static stubserver.StubServer.Http.error;
import static stubserver.StubServer.Http.json;
import static stubserver.StubServer.Http.text;
import static stubserver.StubServer.Http.xml;

final class Accounts {
    private final StubData data;

    /** Avatars uploaded by social/UploadPhoto, by profile id; served at social/photos/{profileId}. */
    private final Map<String, byte[]> photos = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * social/UploadPhoto: a multipart POST whose PhotoFile part is the account's new avatar; 204 when it is kept. The
     * profile (social/profiles/current) then gives its address as PhotoUrl.
     */
    Response uploadPhoto(String accessToken, String contentType, byte[] body) {
        StubData.Account account = accessToken == null ? null : data.tokens.get(accessToken);
        if (account == null) {
            return json(Response.Status.UNAUTHORIZED, error("A valid accessToken is required"));
        }
        byte[] photo = multipartFile(contentType, body, "PhotoFile");
        if (photo == null || photo.length == 0) {
            return json(Response.Status.BAD_REQUEST, error("A PhotoFile part is required"));
        }
        photos.put(Articles.profileId(account), photo);
        return NanoHTTPD.newFixedLengthResponse(Response.Status.NO_CONTENT, "text/plain", "");
    }

    byte[] photo(String profileId) {
        return photos.get(profileId);
    }

    private String photoUrl(StubData.Account account) {
        String id = Articles.profileId(account);
        return photos.containsKey(id) ? StubServer.baseUrl() + "social/photos/" + id : "";
    }

    /** The content of the multipart part with the given name, or null when the body has none. */
    static byte[] multipartFile(String contentType, byte[] body, String name) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String delimiter = "--" + contentType.substring(b + "boundary=".length()).trim();
        // ISO-8859-1 maps each byte to one char, so string indexes are byte offsets
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = headersEnd < 0 ? -1 : text.indexOf("\r\n" + delimiter, headersEnd);
            if (next < 0) {
                return null;
            }
            if (text.substring(start, headersEnd).contains("name=\"" + name + "\"")) {
                return java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            }
            start = next + 2;
        }
        return null;
    }

    Accounts(StubData data) {
        this.data = data;
    }

    // ------------------------------------------------------------------------------------------------------------
    // XML requests

    /** Answers an account request type (inside <response>), or null when the type is not one of them. */
    String deliveryQueue(String type, Element request) {
        StubData.Account account = data.accounts.get(text(request, "activation-number"));
        switch (type) {
            case "universal-register":
                if (account != null && text(request, "user-password").isEmpty()) {
                    // a signed-in device asking without a password: the user's activations (device management)
                    return "<error-code>0</error-code>" + activations(account.user, null);
                }
                return signIn(request);
            case "register-by-key": {
                // a one-use key from ExternalAuth/AuthorizeToken signs the device in as the key's user
                JsonObject user = data.authKeys.remove(text(request, "ticket-key"));
                if (user == null) {
                    return "<error-code>3</error-code><error-message>The sign-in key is unknown or used</error-message>";
                }
                return activate(user, request);
            }
            case "unregister": {
                // a device signs itself out; device management (signed in, or at the device limit) names the device
                // to sign out in a second authentication block, after the asking device's own
                org.w3c.dom.NodeList auth = request.getElementsByTagName("authentication");
                StubData.Account target = auth.getLength() < 2 ? account
                        : data.accounts.get(text((Element) auth.item(auth.getLength() - 1), "activation-number"));
                if (target == null) {
                    return "<error-code>4</error-code><error-message>Unknown activation</error-message>";
                }
                data.accounts.remove(target.activationNumber);
                data.tokens.values().removeIf(a -> a == target);
                data.tickets.values().removeIf(a -> a == target);
                return "<error-code>0</error-code>";
            }
            case "get-account-status":
                if (account == null) {
                    return "<error-code>4</error-code><error-message>Unknown activation</error-message>";
                }
                return "<error-code>0</error-code>" + accountStatus(account);
            case "get-subscription-status":
                if (account == null) {
                    return "<error-code>4</error-code><error-message>Unknown activation</error-message>";
                }
                return "<error-code>0</error-code>" + accountStatus(account) + "<bundles/>";
            case "get-subscriptions":
                return account == null ? "<error-code>4</error-code><error-message>Unknown activation</error-message>" : deliveries(account);
            case "delete-order":
                return account == null ? "<error-code>4</error-code><error-message>Unknown activation</error-message>" : deleteDelivery(account, request);
            case "renew-download-license":
                return account == null ? "<error-code>4</error-code><error-message>Unknown activation</error-message>" : renewLicense(account, request);
            case "get-issues":
                return account == null ? "<error-code>4</error-code><error-message>Unknown activation</error-message>" : orderIssue(account, request);
            case "get-promotions":
                // the library promotions (ProfileApi.getPromotions): the stand-in's service offers none
                return "<error-code>0</error-code><promotions/>";
            case "get-messages":
                return account == null ? "<error-code>4</error-code><error-message>Unknown activation</error-message>" : messages(account, request);
            case "delete-messages": {
                if (account == null) {
                    return "<error-code>4</error-code><error-message>Unknown activation</error-message>";
                }
                org.w3c.dom.NodeList list = request.getElementsByTagName("message");
                synchronized (account.messages) {
                    for (int i = 0; i < list.getLength(); i++) {
                        String id = ((Element) list.item(i)).getAttribute("id");
                        account.messages.removeIf(m -> m.get("id").getAsString().equals(id));
                    }
                }
                return "<error-code>0</error-code>";
            }
            case "get-user-profile":
                if (account == null || account.user == null) {
                    return "<error-code>4</error-code><error-message>No signed-in user on this activation</error-message>";
                }
                return "<error-code>0</error-code>" + userProfile(account.user);
            case "get-subscriptions-list":
                return subscriptions(account);
            case "create-profile":
                return createProfile(request);
            case "get-billing-info":
            case "update-billing-info": {
                StubData.Account holder = account != null ? account : tokenAccount(request);
                if (holder == null || holder.user == null && type.equals("update-billing-info")) {
                    return "<error-code>4</error-code><error-message>No signed-in user on this activation</error-message>";
                }
                // an activation with no signed-in user has no billing fields saved
                return type.equals("get-billing-info") ? billingInfo(holder.user != null ? holder.user : new JsonObject()) : updateBillingInfo(holder.user, request);
            }
            case "update-subscription": {
                // A plan is bought through the store, and no payment can be taken here: the account keeps its plan.
                String plan = text(request, "product-id");
                for (JsonObject offered : StubData.objects(data.services.getAsJsonArray("subscriptions"))) {
                    if (offered.get("productId").getAsString().equals(plan)) plan = offered.get("name").getAsString();
                }
                return "<error-code>5</error-code><error-message>The plan " + xml(plan) + " can't be paid for here</error-message>";
            }
            case "manage-gifted-access": {
                StubData.Account holder = account != null ? account : tokenAccount(request);
                return holder == null ? "<error-code>4</error-code><error-message>Unknown activation</error-message>"
                        : giftedAccess(holder, request);
            }
            case "process-inapp-purchases":
                return purchases(request);
            case "get-bundles":
                // The data set offers no bundles.
                return "<error-code>0</error-code><bundles/><bundle-groups/>";
            case "get-active-user-bundles":
                // No bundles are offered, so no account holds one.
                return "<error-code>0</error-code><user-bundles/>";
            case "cancel-bundle":
                return "<error-code>5</error-code><error-message>This account has no bundle to cancel</error-message>";
            case "get-signin-token":
                if (account == null) {
                    return "<error-code>4</error-code><error-message>Unknown activation</error-message>";
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                data.tokens.put(token, account);
                return "<error-code>0</error-code><token>" + token + "</token>";
            default:
                return null;
        }
    }

    /**
     * universal-register: the user name and password sign the device (client-number) in. The same device gets its
     * activation back; a new device gets a new one unless the user's devices are at maxDevices (error 201 with them).
     */
    private String signIn(Element request) {
        String userName = text(request, "user-name");
        String password = text(request, "user-password");
        JsonObject user = data.user(userName);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return "<error-code>3</error-code><error-message>The user name or password is wrong</error-message>";
        }
        return activate(user, request);
    }

    /** Signs the asking device (client-number) in as the user, within the user's device limit. */
    private String activate(JsonObject user, Element request) {
        String device = text(request, "client-number").isEmpty() ? text(request, "device-id") : text(request, "client-number");
        List<StubData.Account> devices = new ArrayList<>();
        for (StubData.Account a : data.accounts.values()) {
            if (a.user == user) {
                if (a.deviceId.equals(device)) {
                    a.lastActiveAt = System.currentTimeMillis() / 1000;
                    return StubServer.Http.serviceAnswer(a, text(request, "service-name"));
                }
                devices.add(a);
            }
        }
        int max = user.has("maxDevices") ? user.get("maxDevices").getAsInt() : Integer.MAX_VALUE;
        if (devices.size() >= max) {
            return "<error-code>201</error-code><error-message>This account is already used on " + devices.size()
                    + " devices</error-message>" + activations(user, devices);
        }
        StubData.Account account = new StubData.Account(user, device);
        account.clientName = text(request, "client-name");
        data.accounts.put(account.activationNumber, account);
        return StubServer.Http.serviceAnswer(account, text(request, "service-name"));
    }

    /** The user's activations (all of the user's devices when none are given) as a user-activations element. */
    private String activations(JsonObject user, List<StubData.Account> devices) {
        if (devices == null) {
            devices = new ArrayList<>();
            for (StubData.Account a : data.accounts.values()) {
                if (a.user == user) {
                    devices.add(a);
                }
            }
        }
        StringBuilder sb = new StringBuilder("<user-activations><user-name>")
                .append(xml(user.get("userName").getAsString())).append("</user-name>");
        for (StubData.Account a : devices) {
            sb.append("<activation activation-number='").append(a.activationNumber).append("' client-number='")
                    .append(xml(a.deviceId)).append("' client-name='").append(xml(a.clientName))
                    .append("' last-active-at='").append(a.lastActiveAt).append("' created-at='").append(a.createdAt).append("'/>");
        }
        return sb.append("</user-activations>").toString();
    }

    /** get-subscriptions: the titles delivered automatically to the account (create-order2), by the title's id. */
    private String deliveries(StubData.Account account) {
        StringBuilder sb = new StringBuilder("<error-code>0</error-code>");
        synchronized (account.deliveries) {
            for (String cid : account.deliveries) {
                JsonObject p = data.publication(cid);
                if (p != null) {
                    sb.append("<subscription item-id='").append(p.get("id").getAsLong()).append("' cid='").append(xml(cid))
                            .append("' title='").append(xml(p.get("title").getAsString())).append("' country='")
                            .append(xml(p.get("country").getAsString())).append("' language='")
                            .append(xml(p.get("language").getAsString())).append("'/>");
                }
            }
        }
        return sb.toString();
    }

    /** delete-order: stops the delivery with the item id; include-supplements stops those of the title's supplements too. */
    private String deleteDelivery(StubData.Account account, Element request) {
        String itemId = text(request, "item-id");
        String cid = text(request, "CID");
        boolean supplements = "1".equals(text(request, "include-supplements"));
        boolean keepParent = "1".equals(text(request, "keep-parent"));
        synchronized (account.deliveries) {
            boolean removed = account.deliveries.removeIf(c -> {
                JsonObject p = data.publication(c);
                boolean item = p != null && p.get("id").getAsString().equals(itemId);
                boolean supplement = supplements && !cid.isEmpty() && !c.equalsIgnoreCase(cid) && c.toLowerCase().startsWith(cid.toLowerCase());
                return (item && !(supplements && keepParent)) || supplement;
            });
            return removed ? "<error-code>0</error-code>" : "<error-code>5</error-code><error-message>No such order</error-message>";
        }
    }

    /**
     * renew-download-license: a downloaded issue the account may read keeps its licence for the issue-licence days of
     * services.json from now; any other issue is refused.
     */
    private String renewLicense(StubData.Account account, Element request) {
        JsonObject p = data.publication(text(request, "CID"));
        String date = text(request, "issueDate");
        if (p == null || !StubData.strings(p, "issues").contains(date)) {
            return "<error-code>5</error-code><error-message>No such issue</error-message>";
        }
        if (!data.licensed(account, p, date)) {
            return "<error-code>8</error-code><error-message>No licence for this issue</error-message>";
        }
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        long days = data.services.has("issueLicenceDays") ? data.services.get("issueLicenceDays").getAsLong() : 30;
        String expires = f.format(new java.util.Date(System.currentTimeMillis() + days * 24L * 3600L * 1000L));
        return "<error-code>0</error-code><expiration-date>" + expires + "</expiration-date><max-screenshot>"
                + (p.get("free").getAsBoolean() ? 10 : 0) + "</max-screenshot><TTS-enable>1</TTS-enable>";
    }

    /** Queues an issue for the account's library, once (an order, an automatic delivery). */
    void deliver(StubData.Account account, JsonObject p, String date) {
        synchronized (account.messages) {
            for (JsonObject m : account.messages) {
                if (m.get("cid").getAsString().equals(p.get("cid").getAsString()) && m.get("date").getAsString().equals(date)) {
                    return;
                }
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", System.currentTimeMillis() * 10 + account.messages.size());
            m.addProperty("cid", p.get("cid").getAsString());
            m.addProperty("date", date);
            m.addProperty("sent", System.currentTimeMillis());
            account.messages.add(m);
        }
    }

    /**
     * get-issues: orders an issue. An account that may read it gets result 0 and the issue (with its supplements when
     * asked) goes to its library queue unless skip-message-queue or emulate (an access check only); a device account
     * gets 7 (sign in first); a signed-in user without a licence gets 3 with the issue's price (a purchase, which the
     * billing stand-in never completes).
     */
    private String orderIssue(StubData.Account account, Element request) {
        JsonObject p = data.publication(text(request, "CID"));
        String date = text(request, "issueDate");
        if (p == null || !StubData.strings(p, "issues").contains(date)) {
            return "<error-code>0</error-code><issue cid='" + xml(text(request, "CID")) + "' date='" + xml(date)
                    + "' result='5' result-description='IssueNotFound'/>";
        }
        JsonObject price = data.services.getAsJsonObject("issuePrice");
        StringBuilder sb = new StringBuilder("<error-code>0</error-code><issue cid='").append(xml(p.get("cid").getAsString()))
                .append("' date='").append(date).append("' issue-title='").append(xml(p.get("title").getAsString())).append("'");
        if (data.licensed(account, p, date)) {
            sb.append(" result='0' result-description='OK'/>");
            if (!"1".equals(text(request, "skip-message-queue")) && !"1".equals(text(request, "emulate"))) {
                deliver(account, p, date);
                if ("1".equals(text(request, "include-supplements"))) {
                    for (JsonObject other : data.publications()) {
                        String cid = other.get("cid").getAsString();
                        if (!cid.equals(p.get("cid").getAsString()) && cid.startsWith(p.get("cid").getAsString())
                                && StubData.strings(other, "issues").contains(date) && data.licensed(account, other, date)) {
                            deliver(account, other, date);
                        }
                    }
                }
            }
        } else if (account.user == null) {
            sb.append(" result='7' result-description='SignInRequired'/>");
        } else {
            sb.append(" result='3' result-description='PurchaseRequired' price='").append(xml(price.get("price").getAsString()))
                    .append("' price-currency='").append(xml(price.get("currency").getAsString()))
                    .append("' price-formatted='").append(xml(price.get("currency").getAsString() + " " + price.get("price").getAsString()))
                    .append("'/>");
            // the Play product the payment screen lists for the issue (one single-issue product; the billing
            // stand-in never completes its purchase), its parameters as child elements
            sb.append("<products><product product-name='").append(xml(p.get("title").getAsString()))
                    .append("' sku='issue.").append(xml(p.get("cid").getAsString()))
                    .append("' back-issues='0' internal-bundle-id='' is-subscription='0' non-consumable='0' is-renewable='0'>")
                    .append("<bundletitle>").append(xml(p.get("title").getAsString())).append("</bundletitle>")
                    .append("<bundledescription>").append(xml("The issue of " + date)).append("</bundledescription>")
                    .append("</product></products>");
        }
        return sb.toString();
    }

    private static String issueCode(JsonObject p, String date) {
        return p.get("cid").getAsString() + date.replace("-", "") + "00000000001001";
    }

    /**
     * get-messages: the delivered issues not yet deleted, each with its title's details and the address of its
     * licence (which carries a token of the account); the open reports sent along are all taken (status 1).
     */
    private String messages(StubData.Account account, Element request) {
        StringBuilder sb = new StringBuilder("<error-code>0</error-code><open-reports-result>");
        org.w3c.dom.NodeList opens = request.getElementsByTagName("open");
        for (int i = 0; i < opens.getLength(); i++) {
            sb.append("<open guid='").append(xml(((Element) opens.item(i)).getAttribute("guid"))).append("' status='1'/>");
        }
        sb.append("</open-reports-result>");
        String token = UUID.randomUUID().toString().replace("-", "");
        data.tokens.put(token, account);
        java.text.SimpleDateFormat sent = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss", java.util.Locale.US);
        sent.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        List<JsonObject> pending;
        synchronized (account.messages) {
            pending = new ArrayList<>(account.messages);
        }
        for (JsonObject m : pending) {
            JsonObject p = data.publication(m.get("cid").getAsString());
            String date = m.get("date").getAsString();
            String code = issueCode(p, date);
            String parent = "";
            for (JsonObject other : data.publications()) {
                String cid = other.get("cid").getAsString();
                if (!cid.equals(p.get("cid").getAsString()) && p.get("cid").getAsString().startsWith(cid)) {
                    parent = cid;
                }
            }
            long days = data.services.has("issueLicenceDays") ? data.services.get("issueLicenceDays").getAsLong() : 30;
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
            sb.append("<message type='newspaper' id='").append(m.get("id").getAsLong()).append("' sent-time='")
                    .append(sent.format(new java.util.Date(m.get("sent").getAsLong()))).append("'>")
                    .append("<issue-id>").append(xml(code)).append("</issue-id>")
                    .append("<title>").append(xml(p.get("title").getAsString())).append("</title>")
                    .append("<pages>").append(p.get("pages").getAsInt()).append("</pages>")
                    .append("<enable-smart>").append(p.get("smart").getAsBoolean()).append("</enable-smart>")
                    .append("<parent-cid>").append(xml(parent)).append("</parent-cid>")
                    .append("<supplement-name>").append(p.get("supplement").getAsBoolean() ? xml(p.get("title").getAsString()) : "").append("</supplement-name>")
                    .append("<country>").append(xml(p.get("country").getAsString())).append("</country>")
                    .append("<language>").append(xml(p.get("language").getAsString())).append("</language>")
                    .append("<get-license-url3>").append(xml(StubServer.baseUrl() + "license?issue=" + code + "&accessToken=" + token)).append("</get-license-url3>")
                    .append("<expiration-date>").append(day.format(new java.util.Date(System.currentTimeMillis() + days * 24L * 3600L * 1000L))).append("</expiration-date>")
                    .append("</message>");
        }
        return sb.toString();
    }

    /**
     * license?issue=: the licence of a delivered issue the account may read, as an ActivationResponse (namespace
     * http://tempuri.org/): a certificate naming the account and issue, the addresses of its page archive, small
     * page archive, zoom archive, layout package and PDF (each one file, fetched whole), the reading direction.
     */
    Response license(StubData.Account account, String issue, String token) {
        JsonObject p = null;
        String date = null;
        for (JsonObject candidate : data.publications()) {
            for (String d : StubData.strings(candidate, "issues")) {
                if (issueCode(candidate, d).equals(issue)) {
                    p = candidate;
                    date = d;
                }
            }
        }
        if (p == null) {
            return json(Response.Status.NOT_FOUND, error("No issue " + issue));
        }
        if (!data.licensed(account, p, date)) {
            return json(Response.Status.FORBIDDEN, error("No licence for this issue"));
        }
        String base = StubServer.baseUrl() + "pages/" + p.get("cid").getAsString() + "/" + date + "/";
        String xmlText = "<?xml version='1.0' encoding='UTF-8'?><ActivationResponse xmlns='http://tempuri.org/'>"
                + "<Certificate>" + xml(account.userName() + " " + issue) + "</Certificate>"
                + (p.get("smart").getAsBoolean() ? "<SmartLayoutUrls><Url>" + xml(base + "layout.zip?accessToken=" + token) + "</Url></SmartLayoutUrls>" : "<SmartLayoutUrls/>")
                + "<ThumbnailUrlsByWidth><Url>" + xml(base + "pages.zip?accessToken=" + token) + "</Url></ThumbnailUrlsByWidth>"
                + "<ThumbnailUrlsByHeight><Url>" + xml(base + "smallpages.zip?accessToken=" + token) + "</Url></ThumbnailUrlsByHeight>"
                + "<ZoomUrls><Url>" + xml(base + "zooms.zip?accessToken=" + token) + "</Url></ZoomUrls><DownloadUrls><Url>" + xml(base + "issue.pdf?accessToken=" + token) + "</Url></DownloadUrls>"
                + "<DocumentInfo><IsRightToLeft>" + p.get("rightToLeft").getAsBoolean() + "</IsRightToLeft>" + pages(p, date) + "</DocumentInfo>"
                + "</ActivationResponse>";
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/xml; charset=utf-8", xmlText);
    }

    /** The licence's page list: each page of the issue (3:4, as PageArt draws them) under the section of its first article. */
    private String pages(JsonObject p, String date) {
        StringBuilder sb = new StringBuilder("<Pages>");
        for (int n = 1; n <= p.get("pages").getAsInt(); n++) {
            String section = "Front";
            for (JsonObject a : StubData.objects(data.articles)) {
                if (a.get("cid").getAsString().equals(p.get("cid").getAsString()) && a.get("issue").getAsString().equals(date)
                        && a.get("page").getAsInt() == n) {
                    section = a.get("section").getAsString();
                    break;
                }
            }
            sb.append("<Page PageNumber='").append(n).append("' PageName='").append(n).append("' Section='").append(xml(section))
                    .append("' W='1200' H='1600' ZoomScales='100'/>");
        }
        return sb.append("</Pages>").toString();
    }

    /** The account's plan: the user's subscription (none in users.json; StubServer.grantSubscription), else status 1
     * (an active account: it may order, and get-issues answers each issue's licence); is-free when the plan it holds
     * is a premium one (services.json's subscriptions: it reads without paying per issue). */
    private String accountStatus(StubData.Account account) {
        JsonObject subscription = account.user != null && account.user.has("subscription") && account.user.get("subscription").isJsonObject()
                ? account.user.getAsJsonObject("subscription") : null;
        boolean free = false;
        for (JsonObject plan : StubData.objects(data.services.getAsJsonArray("subscriptions"))) {
            free |= subscription != null && subscription.get("status").getAsInt() != 0 && plan.has("isPremium")
                    && plan.get("isPremium").getAsBoolean() && plan.get("productId").getAsString().equals(subscription.get("plan").getAsString());
        }
        return "<account-status is-free='" + (free ? 1 : 0) + "' subscription-plan='" + (subscription == null ? "" : xml(subscription.get("plan").getAsString()))
                + "' subscription-status='" + (subscription == null ? 1 : subscription.get("status").getAsInt())
                + "' remaining-free-credits='0' additional-newspaper-price='0' additional-newspaper-price-formatted=''"
                + " additional-newspaper-price-currency='' show-remaining-free-credits='0' trial='0'/>";
    }

    /** get-user-profile: the signed-in user's names, as the sign-in answer carries them. */
    private static String userProfile(JsonObject user) {
        String nickname = user.has("nickname") ? user.get("nickname").getAsString() : "";
        return "<user-profile><logon-name>" + xml(user.get("userName").getAsString()) + "</logon-name><first-name>"
                + xml(user.get("firstName").getAsString()) + "</first-name><last-name>" + xml(user.get("lastName").getAsString())
                + "</last-name><user-name>" + xml(nickname) + "</user-name></user-profile>";
    }

    /**
     * get-subscriptions-list: the plans offered, each with is-premium (from the plan) and is-active (whether the
     * requesting account's user holds that plan: none does unless a test granted it; purchases are never processed).
     */
    private String subscriptions(StubData.Account account) {
        JsonObject held = account != null && account.user != null && account.user.has("subscription")
                && account.user.get("subscription").isJsonObject() ? account.user.getAsJsonObject("subscription") : null;
        StringBuilder sb = new StringBuilder("<error-code>0</error-code>");
        for (JsonObject plan : StubData.objects(data.services.getAsJsonArray("subscriptions"))) {
            sb.append("<subscription><product-id>").append(xml(plan.get("productId").getAsString())).append("</product-id>")
                    .append("<subscription-name>").append(xml(plan.get("name").getAsString())).append("</subscription-name>");
            for (String[] field : new String[][] {{"price", "price"}, {"additional-issue-price", "additionalIssuePrice"},
                    {"archive-issue-price", "archiveIssuePrice"}, {"issue-balance", "issueBalance"},
                    {"offline-storage-days", "offlineStorageDays"}, {"max-monitoring-alerts", "maxMonitoringAlerts"},
                    {"back-issues", "backIssues"}, {"max-auto-downloads", "maxAutoDownloads"},
                    {"reading-map-option", "readingMapOption"}, {"is-print-subscription", "isPrintSubscription"}}) {
                sb.append('<').append(field[0]).append('>').append(xml(plan.get(field[1]).getAsString())).append("</").append(field[0]).append('>');
            }
            boolean active = held != null && held.get("plan").getAsString().equals(plan.get("productId").getAsString())
                    && held.get("status").getAsInt() != 0;
            sb.append("<is-premium>").append(plan.has("isPremium") && plan.get("isPremium").getAsBoolean() ? 1 : 0).append("</is-premium>")
                    .append("<is-active>").append(active ? 1 : 0).append("</is-active>");
            sb.append("</subscription>");
        }
        return sb.toString();
    }

    /** The account of the last <jwt> of a request (the access token setAuthParam adds to every request). */
    private StubData.Account tokenAccount(Element request) {
        org.w3c.dom.NodeList list = request.getElementsByTagName("jwt");
        return list.getLength() == 0 ? null : data.tokens.get(list.item(list.getLength() - 1).getTextContent().trim());
    }

    /** create-profile: a new user from the registration form (the e-mail as user name), unless the name is taken. */
    private String createProfile(Element request) {
        // the new account's name is the command's own, after the asking device's in its authentication block
        org.w3c.dom.NodeList names = request.getElementsByTagName("user-name");
        String userName = names.getLength() == 0 ? "" : names.item(names.getLength() - 1).getTextContent().trim();
        String password = text(request, "user-password");
        if (userName.isEmpty() || !userName.contains("@")) {
            return "<error-code>2</error-code><error-message>A valid e-mail is required</error-message>";
        }
        if (password.isEmpty()) {
            return "<error-code>2</error-code><error-message>A password is required</error-message>";
        }
        synchronized (data.users) {
            if (data.user(userName) != null) {
                return "<error-code>3</error-code><error-message>An account with this e-mail exists</error-message>";
            }
            int id = 0;
            for (JsonObject u : StubData.objects(data.users)) {
                id = Math.max(id, u.get("id").getAsInt());
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", id + 1);
            user.addProperty("userName", userName);
            user.addProperty("password", password);
            user.addProperty("firstName", text(request, "first-name"));
            user.addProperty("lastName", text(request, "last-name"));
            for (String list : new String[] {"licences", "tags", "linkedSystems", "books"}) {
                user.add(list, new JsonArray());
            }
            user.addProperty("nickname", "");
            user.addProperty("maxDevices", 2);
            user.addProperty("enablePromotional", false);
            user.addProperty("enableNewsDigest", true);
            user.add("subscription", com.google.gson.JsonNull.INSTANCE);
            data.users.add(user);
        }
        return "<error-code>0</error-code>";
    }

    /** get-billing-info: the billing fields the user saved (update-billing-info), each as its own element. */
    private static String billingInfo(JsonObject user) {
        StringBuilder sb = new StringBuilder("<error-code>0</error-code><billing-info>");
        if (user.has("billing")) {
            for (Map.Entry<String, com.google.gson.JsonElement> field : user.getAsJsonObject("billing").entrySet()) {
                sb.append('<').append(field.getKey()).append('>').append(xml(field.getValue().getAsString()))
                        .append("</").append(field.getKey()).append('>');
            }
        }
        return sb.append("</billing-info>").toString();
    }

    /** The account form's profile fields and the user's keys they set. */
    private static final Map<String, String> PROFILE_NAMES = Map.of("first-name", "firstName", "last-name", "lastName");

    /** Names in a request that are not billing fields (the account, device and token every request may carry). */
    private static final java.util.Set<String> REQUEST_NAMES = new java.util.HashSet<>(java.util.Arrays.asList(
            "activation-number", "jwt", "client-number", "device-id", "service-name", "client-name", "activation-device-id"));

    /**
     * update-billing-info: every field element of the request replaces the saved value of that name; the account
     * form's name fields (first-name, last-name) are the profile's.
     */
    private static String updateBillingInfo(JsonObject user, Element request) {
        synchronized (user) {
            JsonObject billing = user.has("billing") ? user.getAsJsonObject("billing") : new JsonObject();
            for (org.w3c.dom.Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && PROFILE_NAMES.containsKey(n.getNodeName())) {
                    user.addProperty(PROFILE_NAMES.get(n.getNodeName()), n.getTextContent().trim());
                } else if (n instanceof Element && !REQUEST_NAMES.contains(n.getNodeName())) {
                    billing.addProperty(n.getNodeName(), n.getTextContent().trim());
                }
            }
            user.add("billing", billing);
        }
        return "<error-code>0</error-code>";
    }

    /**
     * manage-gifted-access: the giver (its access token, the first <jwt>, or its device, activation-device-id)
     * shares its gift campaigns (gifts.json, by owner) with the requesting account, while claims remain (a campaign
     * has none while its owner holds no licence for the issue: StubServer.grantLicence in a test).
     */
    private String giftedAccess(StubData.Account account, Element request) {
        String device = text(request, "activation-device-id");
        StubData.Account giver = null;
        if (!device.isEmpty()) {
            for (StubData.Account a : data.accounts.values()) {
                if (a.deviceId.equals(device)) {
                    giver = a;
                }
            }
        } else {
            giver = data.tokens.get(text(request, "jwt"));
        }
        if (giver == null || giver.user == null || giver.user == account.user) {
            return "<error-code>4</error-code><error-message>The gift is not valid</error-message>";
        }
        int owner = giver.user.get("id").getAsInt();
        for (JsonObject gift : StubData.objects(data.gifts)) {
            String issue = gift.get("cid").getAsString() + " " + gift.get("issue").getAsString();
            if (gift.get("owner").getAsInt() == owner && !account.gifted.contains(issue) && remaining(gift) > 0) {
                account.gifted.add(issue);
            }
        }
        return "<error-code>0</error-code>";
    }

    /** process-inapp-purchases: a receipt for each purchase, none processed (no store can confirm a payment here). */
    private static String purchases(Element request) {
        StringBuilder sb = new StringBuilder("<error-code>0</error-code><receipts>");
        org.w3c.dom.NodeList list = request.getElementsByTagName("purchase");
        for (int i = 0; i < list.getLength(); i++) {
            sb.append("<receipt product-id='").append(xml(text((Element) list.item(i), "product-id")))
                    .append("' is-processed='False'/>");
        }
        return sb.append("</receipts>").toString();
    }

    // ------------------------------------------------------------------------------------------------------------
    // REST requests

    /**
     * ExternalAuth/AuthorizeToken (provider, token, linkToCurrentAccount, authType, syncOnly): a provider's sign-in
     * token becomes a one-use key (AuthKey) that register-by-key signs in with. No provider can check a token here,
     * so only tokens a test vouched for (StubServer.grantProviderToken) pass; any other is refused (403). The token
     * names the provider's e-mail: linked to the asking account's user when linkToCurrentAccount, else the user of
     * that e-mail, made new (IsUserNew) when there is none. The provider joins the user's linkedSystems.
     */
    private Response authorizeToken(JsonObject request, StubData.Account account) {
        String provider = request.has("provider") && !request.get("provider").isJsonNull() ? request.get("provider").getAsString() : "";
        String token = request.has("token") && !request.get("token").isJsonNull() ? request.get("token").getAsString() : "";
        String email = data.providerTokens.get(provider.toLowerCase(java.util.Locale.ROOT) + " " + token);
        if (email == null) {
            return json(Response.Status.FORBIDDEN, error("The " + provider + " token could not be checked"));
        }
        boolean link = request.has("linkToCurrentAccount") && !request.get("linkToCurrentAccount").isJsonNull()
                && request.get("linkToCurrentAccount").getAsBoolean();
        JsonObject user = link && account.user != null ? account.user : data.user(email);
        boolean isNew = user == null;
        if (isNew) {
            user = new JsonObject();
            user.addProperty("id", 1000 + data.users.size());
            user.addProperty("userName", email);
            user.addProperty("password", UUID.randomUUID().toString());
            user.addProperty("firstName", "");
            user.addProperty("lastName", "");
            user.add("licences", new JsonArray());
            user.add("tags", new JsonArray());
            user.add("linkedSystems", new JsonArray());
            synchronized (data.users) {
                data.users.add(user);
            }
        }
        synchronized (user) {
            if (!user.has("linkedSystems")) {
                user.add("linkedSystems", new JsonArray());
            }
            if (!StubData.strings(user, "linkedSystems").contains(provider.toLowerCase(java.util.Locale.ROOT))) {
                user.getAsJsonArray("linkedSystems").add(provider.toLowerCase(java.util.Locale.ROOT));
            }
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        data.authKeys.put(key, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("AuthKey", key);
        answer.addProperty("IsUserNew", isNew);
        return json(Response.Status.OK, answer);
    }

    /** Answers an account REST request, or null when the path is not one of them. */
    Response serve(Method method, String path, Map<String, List<String>> params, String body, StubData.Account account) {
        JsonObject request = Articles.object(body);
        Matcher m;
        if (path.equalsIgnoreCase("ExternalAuth/GetRequestKey")) {
            return json(Response.Status.OK, new JsonPrimitive(UUID.randomUUID().toString()));
        }
        if (path.equalsIgnoreCase("ExternalAuth/AuthorizeToken")) {
            return authorizeToken(request, account);
        }
        if (path.equalsIgnoreCase("ExternalAuth/AuthPerson")) {
            return json(Response.Status.FORBIDDEN, error("External sign-in is not available"));
        }
        if ((m = match("subscriptions/behaviourprofiles/([^/]+)/cases/([^/]+)/?", path)) != null) {
            // where a subscription of the profile is managed: the stand-in's page for that profile and case
            for (JsonObject profile : StubData.objects(data.services.getAsJsonArray("behaviourProfiles"))) {
                if (profile.get("name").getAsString().equalsIgnoreCase(m.group(1))
                        && StubData.strings(profile, "cases").contains(m.group(2))) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("url", StubServer.baseUrl() + "web/" + profile.get("name").getAsString() + "/" + m.group(2));
                    return json(Response.Status.OK, answer);
                }
            }
            return json(Response.Status.NOT_FOUND, error("No behaviour profile " + m.group(1) + " with " + m.group(2)));
        }
        if (path.equalsIgnoreCase("user/library/profile")) {
            // the account's library card, when its user linked the library ("library#<user id>#<user name>"); else none
            JsonObject profile = new JsonObject();
            if (account.user != null && StubData.strings(account.user, "linkedSystems").contains("library")) {
                profile.addProperty("externalId", "library#" + account.user.get("id").getAsString() + "#" + account.user.get("userName").getAsString());
            }
            return json(Response.Status.OK, profile);
        }
        if (path.equalsIgnoreCase("v1/accounts/current/interests")) {
            // the account's interests: its chosen tags (tags.json), none for a new account
            JsonArray interests = new JsonArray();
            for (JsonObject t : StubData.objects(data.tags)) {
                if (account.tags.contains(t.get("id").getAsInt())) {
                    interests.add(t);
                }
            }
            return json(Response.Status.OK, interests);
        }
        if (path.equalsIgnoreCase("mynewspapers/GetMyNewspapers")) {
            // the account's favourite titles; the app's readers take the CID as "CID" (JsonElement) or "cid" (Gson)
            JsonArray list = new JsonArray();
            synchronized (account.myNewspapers) {
                for (String cid : account.myNewspapers) {
                    JsonObject item = new JsonObject();
                    item.addProperty("CID", cid);
                    item.addProperty("cid", cid);
                    list.add(item);
                }
            }
            return json(Response.Status.OK, list);
        }
        if (path.equalsIgnoreCase("mynewspapers/AddByCid") || path.equalsIgnoreCase("mynewspapers/DeleteMyNewspaper")) {
            String cid = StubServer.Http.first(params, "cid");
            if (cid == null || cid.isEmpty()) {
                return json(Response.Status.BAD_REQUEST, error("cid is required"));
            }
            if (path.equalsIgnoreCase("mynewspapers/AddByCid")) {
                account.myNewspapers.add(cid);
            } else {
                account.myNewspapers.remove(cid);
            }
            return json(Response.Status.OK, new JsonObject());
        }
        if (path.equalsIgnoreCase("auth/RecoverPassword")) {
            String logon = request.has("logonName") ? request.get("logonName").getAsString() : StubServer.Http.first(params, "logonName");
            if (logon == null || data.user(logon.trim()) == null) {
                return json(Response.Status.NOT_FOUND, error("No account for " + logon));
            }
            data.user(logon.trim()).addProperty("recoveryRequested", StubServer.Http.isoNow());
            return json(Response.Status.OK, new JsonObject());
        }
        if ((m = match("v1/gifts/campaigns/([^/]+)/promoblock/?", path)) != null) {
            JsonObject gift = gift(m.group(1));
            return gift == null ? json(Response.Status.NOT_FOUND, error("No campaign " + m.group(1))) : json(Response.Status.OK, campaign(account, gift));
        }
        if ((m = match("gifts/campaigns/([^/]+)/allocategift/?", path)) != null) {
            JsonObject gift = gift(m.group(1));
            if (gift == null) {
                return json(Response.Status.NOT_FOUND, error("No campaign " + m.group(1)));
            }
            String issue = gift.get("cid").getAsString() + " " + gift.get("issue").getAsString();
            if (!account.gifted.contains(issue)) {
                if (remaining(gift) <= 0) {
                    return json(Response.Status.FORBIDDEN, error("No gifts remain in this campaign"));
                }
                account.gifted.add(issue);
            }
            return json(Response.Status.OK, campaign(account, gift));
        }
        if ((m = match("v1/gifts/([^/]+)/directlink/?", path)) != null) {
            JsonObject gift = gift(m.group(1));
            return gift == null ? json(Response.Status.NOT_FOUND, error("No campaign " + m.group(1)))
                    : json(Response.Status.OK, new JsonPrimitive(StubServer.baseUrl() + "gift/" + gift.get("id").getAsString()));
        }
        if (path.equals("social/profiles/current")) {
            JsonObject o = new JsonObject();
            o.addProperty("ProfileId", Articles.profileId(account));
            o.addProperty("EnAccountNumber", account.user == null ? "" : account.user.get("id").getAsString());
            o.addProperty("Nickname", account.user == null ? "" : nickname(account.user));
            o.addProperty("PhotoUrl", photoUrl(account));
            o.addProperty("IsProfilePrivate", false);
            o.addProperty("IsCurrentUser", true);
            return json(Response.Status.OK, o);
        }
        if ((m = match("v2/users/([^/]+)/full/?", path)) != null) {
            JsonObject user = null;
            for (JsonObject u : StubData.objects(data.users)) {
                if (("u" + u.get("id").getAsInt()).equals(m.group(1)) || u.get("id").getAsString().equals(m.group(1))) {
                    user = u;
                }
            }
            if (user == null) {
                return json(Response.Status.NOT_FOUND, error("No user " + m.group(1)));
            }
            JsonObject o = new JsonObject();
            o.addProperty("profileId", "u" + user.get("id").getAsInt());
            o.addProperty("nickname", nickname(user));
            o.addProperty("photoUrl", "");
            o.addProperty("isProfilePrivate", false);
            o.addProperty("isCurrentUser", account.user == user);
            return json(Response.Status.OK, o);
        }
        if (!path.startsWith("v1/accounts/current") && !path.startsWith("profile/ExternalSystems")) {
            return null;
        }
        JsonObject user = account.user;
        if (user == null) {
            return json(Response.Status.UNAUTHORIZED, error("Sign in first"));
        }
        if ((m = match("profile/ExternalSystems(?:/([^/]+))?/?", path)) != null) {
            JsonArray linked = user.getAsJsonArray("linkedSystems");
            if (method == Method.DELETE && m.group(1) != null) {
                String provider = m.group(1);
                JsonArray kept = new JsonArray();
                linked.forEach(e -> {
                    if (!e.getAsString().equalsIgnoreCase(provider)) {
                        kept.add(e);
                    }
                });
                user.add("linkedSystems", kept);
                return json(Response.Status.OK, new JsonObject());
            }
            JsonArray items = new JsonArray();
            for (JsonObject system : StubData.objects(data.services.getAsJsonArray("externalSystems"))) {
                for (int i = 0; i < linked.size(); i++) {
                    if (linked.get(i).getAsString().equals(system.get("name").getAsString())) {
                        JsonObject o = new JsonObject();
                        o.addProperty("provider", system.get("name").getAsString());
                        o.addProperty("name", system.get("name").getAsString());
                        o.addProperty("isPrimary", system.get("isPrimary").getAsBoolean());
                        // as the accounts screen keeps a linked profile (auth.AccountProfile): where its plan is managed
                        o.addProperty("displayName", system.get("name").getAsString());
                        o.addProperty("authType", "Authentication");
                        if (system.has("behaviourProfile")) {
                            o.addProperty("associatedSubscriptionBehaviourProfileName", system.get("behaviourProfile").getAsString());
                        }
                        items.add(o);
                    }
                }
            }
            return json(Response.Status.OK, items);
        }
        switch (path.replaceAll("/+$", "")) {
            case "v1/accounts/current":
                if (method == Method.DELETE) {
                    synchronized (data.users) {
                        data.users.remove(user);
                    }
                    data.accounts.values().removeIf(a -> a.user == user && a != account);
                    account.user = null;
                    return json(Response.Status.OK, new JsonObject());
                }
                return json(Response.Status.OK, profile(user));
            case "v1/accounts/current/profile":
                if (method == Method.PUT || method == Method.POST) {
                    for (String key : new String[] {"firstName", "lastName", "nickname"}) {
                        if (request.has(key) && request.get(key).isJsonPrimitive()) {
                            user.addProperty(key, request.get(key).getAsString().trim());
                        }
                    }
                }
                return json(Response.Status.OK, profile(user));
            case "v1/accounts/current/email": {
                String email = request.has("email") ? request.get("email").getAsString().trim() : "";
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return json(Response.Status.BAD_REQUEST, error("Not an e-mail address: " + email));
                }
                JsonObject other = data.user(email);
                if (other != null && other != user) {
                    return json(Response.Status.CONFLICT, error("This e-mail address is already used"));
                }
                user.addProperty("userName", email);
                return json(Response.Status.OK, profile(user));
            }
            case "v1/accounts/current/password": {
                String current = request.has("currentPassword") ? request.get("currentPassword").getAsString() : null;
                String next = request.has("newPassword") ? request.get("newPassword").getAsString() : "";
                if (current != null && !current.equals(user.get("password").getAsString())) {
                    return json(Response.Status.FORBIDDEN, error("The current password is wrong"));
                }
                if (next.length() < 6) {
                    return json(Response.Status.BAD_REQUEST, error("The new password needs at least 6 characters"));
                }
                user.addProperty("password", next);
                user.addProperty("lastPasswordChangeDate", StubServer.Http.isoNow());
                return json(Response.Status.OK, new JsonObject());
            }
            case "v1/accounts/current/notificationsettings": {
                if (method == Method.PUT || method == Method.POST) {
                    for (String key : new String[] {"enablePromotional", "enableNewsDigest"}) {
                        if (request.has(key) && !request.get(key).isJsonNull()) {
                            user.addProperty(key, request.get(key).getAsBoolean());
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("enablePromotional", user.has("enablePromotional") && user.get("enablePromotional").getAsBoolean());
                o.addProperty("enableNewsDigest", user.has("enableNewsDigest") && user.get("enableNewsDigest").getAsBoolean());
                return json(Response.Status.OK, o);
            }
            default:
                return json(Response.Status.NOT_FOUND, error("No such endpoint: " + path));
        }
    }

    /** An answer for a request without a valid accessToken, or null: ExternalAuth/RequestAuthorization is a page. */
    /**
     * web/{profile}/ManageSubscription?token=<access token>: the page where the signed-in user's subscription is
     * managed; it shows the plan the user holds (services.json subscriptions), or none. Nothing can be bought or
     * changed here. Null when the path is not such a page.
     */
    Response webPage(String path, String token) {
        Matcher m = match("web/([^/]+)/ManageSubscription/?", path);
        if (m == null) {
            return null;
        }
        StubData.Account account = token == null ? null : data.tokens.get(token);
        if (account == null || account.user == null) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.UNAUTHORIZED, "text/html; charset=utf-8",
                    "<html><body><p>Sign in to manage your subscription.</p></body></html>");
        }
        String plan = "none";
        JsonObject user = account.user;
        if (user.has("subscription") && user.get("subscription").isJsonObject()) {
            String id = user.getAsJsonObject("subscription").get("plan").getAsString();
            for (JsonObject s : StubData.objects(data.services.getAsJsonArray("subscriptions"))) {
                if (s.get("productId").getAsString().equals(id)) {
                    plan = s.get("name").getAsString();
                }
            }
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8",
                "<html><body><h1>Your subscription</h1><p>" + xml(user.get("userName").getAsString()) + " (" + xml(m.group(1))
                        + "): " + xml(plan) + "</p><p>Plans can't be bought or changed here.</p></body></html>");
    }

    static Response unauthenticated(String path) {
        if (path.equalsIgnoreCase("ExternalAuth/RequestAuthorization")) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8",
                    "<html><body><p>External sign-in is not available here. Close this page and sign in with your e-mail.</p></body></html>");
        }
        return null;
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("email", user.get("userName").getAsString());
        o.addProperty("firstName", user.get("firstName").getAsString());
        o.addProperty("lastName", user.get("lastName").getAsString());
        o.addProperty("nickname", nickname(user));
        o.addProperty("photoUrl", "");
        o.addProperty("lastPasswordChangeDate", user.has("lastPasswordChangeDate") ? user.get("lastPasswordChangeDate").getAsString() : "");
        return o;
    }

    private static String nickname(JsonObject user) {
        return user.has("nickname") ? user.get("nickname").getAsString() : user.get("firstName").getAsString();
    }

    private JsonObject gift(String id) {
        for (JsonObject g : StubData.objects(data.gifts)) {
            if (g.get("id").getAsString().equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** The claims left: none unless the owner may read the issue (a gift shares a licence, it makes none). */
    private int remaining(JsonObject gift) {
        JsonObject p = data.publication(gift.get("cid").getAsString());
        JsonObject owner = null;
        for (JsonObject u : StubData.objects(data.users)) {
            if (u.get("id").getAsInt() == gift.get("owner").getAsInt()) {
                owner = u;
            }
        }
        if (p == null || !(p.get("free").getAsBoolean() || data.userLicensed(owner, p, gift.get("issue").getAsString()))) {
            return 0;
        }
        String issue = gift.get("cid").getAsString() + " " + gift.get("issue").getAsString();
        int used = 0;
        for (StubData.Account a : data.accounts.values()) {
            used += a.gifted.contains(issue) ? 1 : 0;
        }
        return gift.get("claims").getAsInt() - used;
    }

    /** A campaign in the promo-block shape (every key lower-case, as the app reads it). */
    private JsonObject campaign(StubData.Account account, JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("campaignid", g.get("id").getAsString());
        o.addProperty("status", g.get("status").getAsInt());
        JsonObject item = new JsonObject();
        item.addProperty("gifttype", 1);
        item.addProperty("issuekey", g.get("cid").getAsString() + g.get("issue").getAsString().replace("-", "") + "00000000001001");
        JsonObject firstPage = new JsonObject();
        firstPage.addProperty("width", data.radio.get("pageWidth").getAsInt());
        firstPage.addProperty("height", data.radio.get("pageHeight").getAsInt());
        item.add("firstpage", firstPage);
        o.add("giftitem", item);
        JsonObject owner = null;
        for (JsonObject u : StubData.objects(data.users)) {
            if (u.get("id").getAsInt() == g.get("owner").getAsInt()) {
                owner = u;
            }
        }
        JsonObject user = new JsonObject();
        String issue = g.get("cid").getAsString() + " " + g.get("issue").getAsString();
        user.addProperty("claimed", account.gifted.contains(issue));
        user.addProperty("canshare", account.user != null && account.user == owner);
        user.addProperty("canmanage", account.user != null && account.user == owner);
        user.addProperty("following", false);
        o.add("user", user);
        JsonObject ownerDto = new JsonObject();
        ownerDto.addProperty("profileid", owner == null ? "" : "u" + owner.get("id").getAsInt());
        ownerDto.addProperty("nickname", owner == null ? "" : nickname(owner));
        ownerDto.addProperty("photourl", "");
        o.add("owner", ownerDto);
        JsonObject theme = new JsonObject();
        JsonObject cover = new JsonObject();
        cover.addProperty("fileid", "pub-" + g.get("cid").getAsString());
        theme.add("cover", cover);
        JsonObject colors = new JsonObject();
        JsonObject c = g.getAsJsonObject("colors");
        colors.addProperty("background", c.get("background").getAsString());
        colors.addProperty("text", c.get("text").getAsString());
        colors.addProperty("buttons", c.get("buttons").getAsString());
        theme.add("colors", colors);
        o.add("theme", theme);
        JsonObject offer = new JsonObject();
        offer.addProperty("text", g.get("text").getAsString());
        offer.addProperty("motto", g.get("motto").getAsString());
        offer.addProperty("logoimageid", "pub-" + g.get("cid").getAsString());
        o.add("offer", offer);
        JsonObject claims = new JsonObject();
        claims.addProperty("remaining", Math.max(0, remaining(g)));
        o.add("claims", claims);
        JsonObject ad = g.getAsJsonObject("videoAd");
        JsonObject video = new JsonObject();
        video.addProperty("provider", ad.get("provider").getAsString());
        video.addProperty("minwatchingtime", ad.get("minWatchingTime").getAsInt());
        JsonObject parameters = new JsonObject();
        parameters.addProperty("videoid", ad.get("videoId").getAsString());
        video.add("parameters", parameters);
        o.add("videoad", video);
        return o;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(path);
        return m.matches() ? m : null;
    }
}
