// Stand-in for the app's content server (the real one can't be had here). A small HTTP server on 127.0.0.1, on a
// free port, built on NanoHTTPD; the start runner and the tests call start() (it returns the base URL) and stop().
// It answers the old XML "delivery queue" requests (POST to services/DeliveryQueue.ashx) and the REST requests
// (under the base URL) from the made-up data in stubs/server/data: every answer is computed from the request and
// that data (filters, paging, search, accounts with tickets and tokens, licences). Articles, Books, Radio and
// Accounts hold the article, book, listening and account parts. Not recalled from any real server: written from
// the app's request and parsing code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class StubServer {
    private static Http running;

    /** Every request served, as "METHOD path" (or "DQ type"), oldest first. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    /** The pages the app reported viewed (track/pageview), in order. */
    public static final List<String> pageViews = new CopyOnWriteArrayList<>();

    /** Starts the server (once) and returns its base URL, ending in "/". Data: -Dstub.data or stubs/server/data. */
    public static synchronized String start() {
        if (running == null) {
            try {
                StubData data = new StubData(new File(System.getProperty("stub.data", "stubs/server/data")));
                // The port the app's server setting names (res/values/strings.xml, productive_server_path): while
                // another run on this machine holds it, this one waits for it (the app's start talks to that port).
                Http server = new Http(data, Integer.getInteger("stub.port", 8765));
                for (int tries = 0; ; tries++) {
                    try {
                        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
                        break;
                    } catch (java.net.BindException busy) {
                        if (tries == 3600) throw busy;
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                    }
                }
                running = server;
            } catch (IOException e) {
                throw new IllegalStateException("The content server's stand-in did not start", e);
            }
        }
        return baseUrl();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.stop();
            running = null;
        }
    }

    public static synchronized String baseUrl() {
        return running == null ? null : "http://127.0.0.1:" + running.getListeningPort() + "/";
    }

    /**
     * For tests only (nothing in the server or the app calls these): the data set holds no paid state, so every
     * licence and purchase check answers unpaid until a test gives one user (users.json userName) a paid state here.
     * The server must be running; the grant lasts until stop().
     */
    public static synchronized void grantLicence(String userName, String cid, String issueDateOrNull) {
        runningData().grantLicence(userName, cid, issueDateOrNull);
    }

    /** For tests only: gives the user the book (books.json id). */
    public static synchronized void grantBook(String userName, int bookId) {
        runningData().grantBook(userName, bookId);
    }

    /** For tests only: gives the user the plan (services.json subscriptions' productId), active. */
    public static synchronized void grantSubscription(String userName, String plan) {
        runningData().grantSubscription(userName, plan);
    }

    /**
     * For tests only: the provider's sign-in token (e.g. "google") stands for the e-mail, as the provider would
     * confirm; ExternalAuth/AuthorizeToken refuses every token not given here.
     */
    public static synchronized void grantProviderToken(String provider, String token, String email) {
        runningData().grantProviderToken(provider, token, email);
    }

    private static StubData runningData() {
        if (running == null) {
            throw new IllegalStateException("The content server's stand-in is not running: call start() first");
        }
        return running.data;
    }

    /** The address of the XML requests (the app's productive server path). */
    public static synchronized String deliveryQueueUrl() {
        return running == null ? null : baseUrl() + "services/DeliveryQueue.ashx";
    }


    /** The HTTP side: NanoHTTPD calls serve for each request. */
    static final class Http extends NanoHTTPD {
        private final StubData data;
        private final Articles articles;
        private final Opinions opinions;
        private final Hotspots hotspots;
        private final PageSets pageSets = new PageSets();
        private final Radio radio;
        private final Books books;
        private final Accounts accounts;

        Http(StubData data, int port) {
            super("127.0.0.1", port);
            this.data = data;
            this.articles = new Articles(data);
            this.opinions = new Opinions(data);
            this.hotspots = new Hotspots(data);
            this.radio = new Radio(data);
            this.books = new Books(data);
            this.accounts = new Accounts(data);
        }

        @Override
        public Response serve(IHTTPSession session) {
            String path = session.getUri().replaceFirst("^/+", "");
            try {
                if (path.equalsIgnoreCase("social/UploadPhoto")) {
                    // the avatar upload is a binary multipart body: read as bytes, not as text
                    requests.add(session.getMethod() + " " + path);
                    return accounts.uploadPhoto(first(session.getParameters(), "accessToken"),
                            session.getHeaders().get("content-type"), readBytes(session));
                }
                if (path.startsWith("social/photos/")) {
                    // an uploaded avatar (its PhotoUrl); image loaders send no token
                    byte[] photo = accounts.photo(path.substring("social/photos/".length()));
                    return photo == null ? json(Response.Status.NOT_FOUND, error("No photo " + path)) : bytes("image/jpeg", photo);
                }
                String body = readBody(session);
                // the XML command queue: its .ashx path, or the server path itself (productive_server_path)
                if (path.toLowerCase(Locale.ROOT).endsWith(".ashx") || path.isEmpty() && "POST".equals(session.getMethod().name())) {
                    return deliveryQueue(body);
                }
                requests.add(session.getMethod() + " " + path);
                return rest(session.getMethod(), path, session.getParameters(), body);
            } catch (Exception e) {
                return json(Response.Status.INTERNAL_ERROR, error("server error: " + e));
            }
        }

        /** The raw request body as bytes, read by its Content-Length. */
        private static byte[] readBytes(IHTTPSession session) throws IOException {
            String length = session.getHeaders().get("content-length");
            byte[] body = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
            new java.io.DataInputStream(session.getInputStream()).readFully(body);
            return body;
        }

        /** The raw request body (any content type), read by its Content-Length. */
        private static String readBody(IHTTPSession session) throws IOException {
            String length = session.getHeaders().get("content-length");
            if (length == null) {
                return "";
            }
            byte[] body = new byte[Integer.parseInt(length.trim())];
            new java.io.DataInputStream(session.getInputStream()).readFully(body);
            return new String(body, StandardCharsets.UTF_8);
        }

        // ----------------------------------------------------------------------------------------------------------
        // XML requests: <nd><client-info/><request type='...'>...</request></nd> -> <nd><response>...</response></nd>

        private Response deliveryQueue(String body) throws Exception {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(body)));
            Element request = (Element) doc.getElementsByTagName("request").item(0);
            String type = request == null ? "" : request.getAttribute("type");
            requests.add("DQ " + type);
            String answer;
            String before = "";
            switch (type) {
                case "ping":
                    answer = "<error-code>0</error-code><server-time>" + isoNow() + "</server-time>";
                    break;
                case "get-base-urls":
                    answer = baseUrls();
                    break;
                case "register-device":
                    answer = registerDevice(request);
                    break;
                case "sign-up":
                case "register-account":
                    answer = signUp(request);
                    break;
                case "create-order2":
                    answer = createOrder(request);
                    break;
                case "get-auth-ticket":
                    answer = authTicket(request);
                    break;
                case "get-issue-dates":
                    answer = issueDates(request);
                    break;
                case "get-multiple-issue-dates":
                    answer = multipleIssueDates(request);
                    break;
                case "get-latest-issue-info":
                    answer = latestIssues(request);
                    break;
                case "get-titles":
                case "get-titles-view":
                    answer = titles(data.accounts.get(text(request, "activation-number")));
                    break;
                case "get-thumbnail-urls":
                    answer = "<error-code>0</error-code><thumbnailUrls><thumbnailUrl>" + xml(baseUrl() + "thumbnails")
                            + "</thumbnailUrl></thumbnailUrls>";
                    break;
                case "get-images-url":
                    answer = "<error-code>0</error-code>";
                    before = "<images-url>" + xml(baseUrl() + "images/") + "</images-url>";
                    break;
                case "get-service-info":
                    answer = "<error-code>0</error-code><servicename>" + xml(data.services.get("serviceName").getAsString())
                            + "</servicename><authorizedRequire>false</authorizedRequire>";
                    break;
                case "get-config":
                    answer = config(data.accounts.get(text(request, "activation-number")));
                    break;
                case "get-hotspot-status":
                    answer = hotspots.status(text(request, "geo-fence-id"));
                    break;
                case "get-newspaper-radio": {
                    StubData.Account account = data.accounts.get(text(request, "activation-number"));
                    answer = account == null ? "<error-code>4</error-code><error-message>Unknown activation</error-message>"
                            : radio.issueXml(account, text(request, "cid"), text(request, "issueDate"), baseUrl());
                    break;
                }
                default:
                    answer = accounts.deliveryQueue(type, request);
                    if (answer == null) {
                        answer = "<error-code>1</error-code><error-message>Unsupported request type " + xml(type) + "</error-message>";
                    }
            }
            String xml = "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'>" + before + "<response>" + answer + "</response></nd>";
            return newFixedLengthResponse(Response.Status.OK, "text/xml; charset=utf-8", xml);
        }

        /** The catalog as the app stores it: categories, countries, featured titles and every title (no title groups: each title stands alone), each marked favourite when the account follows it. */
        private String titles(StubData.Account account) {
            StringBuilder sb = new StringBuilder("<error-code>0</error-code><basecontent-categories>");
            int order = 0;
            for (JsonObject c : StubData.objects(data.catalog.getAsJsonArray("categories"))) {
                sb.append(categoryXml(c, order++));
            }
            sb.append("</basecontent-categories><basecontent-countries>");
            for (JsonObject c : StubData.objects(data.catalog.getAsJsonArray("countries"))) {
                sb.append("<country iso='").append(xml(c.get("iso").getAsString())).append("'/>");
            }
            sb.append("</basecontent-countries>");
            List<JsonObject> byPopularity = data.publications();
            order(byPopularity, "popularity");
            StringBuilder featured = new StringBuilder();
            for (int i = 0; i < Math.min(3, byPopularity.size()); i++) {
                featured.append(byPopularity.get(i).get("cid").getAsString()).append(',');
            }
            sb.append("<FeaturedTitles>").append(xml(featured.toString())).append("</FeaturedTitles>");
            for (JsonObject p : data.publications()) {
                // a main title is its own parent (the app lists main titles as cid = parent_cid)
                String parent = p.get("supplement").getAsBoolean() ? supplementParent(p) : p.get("cid").getAsString();
                String type = p.get("type").getAsString();
                sb.append("<newspaper cid='").append(xml(p.get("cid").getAsString()))
                        .append("' title='").append(xml(p.get("title").getAsString()))
                        .append("' type='").append(Character.toUpperCase(type.charAt(0))).append(type.substring(1))
                        .append("' media='").append(xml(type))
                        .append("' reading-allowed='true' printing-allowed='false' export-allowed='false'")
                        .append(" enable-smart='").append(p.get("smart").getAsBoolean())
                        .append("' image-background-color='").append(p.get("color").getAsString().substring(1))
                        .append("' is-right-to-left='").append(p.get("rightToLeft").getAsBoolean())
                        .append("' rate='").append(p.get("popularity").getAsInt())
                        .append("' supplement-name='").append(p.get("supplement").getAsBoolean() ? xml(p.get("title").getAsString()) : "")
                        .append("' schedule='").append(type.equals("magazine") ? "weekly" : "daily")
                        .append("' subscribed='false' is-favorite='").append(account != null && account.myNewspapers.contains(p.get("cid").getAsString())).append("'")
                        .append(" countryISOCode='").append(xml(p.get("country").getAsString()))
                        .append("' language='").append(xml(languageName(p.get("language").getAsString())))
                        .append("' languageISOCode='").append(xml(p.get("language").getAsString()))
                        .append("' is-free='").append(p.get("free").getAsBoolean())
                        .append("' parent-cid='").append(xml(parent))
                        .append("' is-language-supported='true' preview-width='600' preview-height='800'")
                        .append(" regional-parent-cid='' regional-parent-name=''")
                        .append(" alternative-names='").append(xml(String.join(",", StubData.strings(p, "alternateTitles"))))
                        .append("' slug='").append(xml(p.get("title").getAsString().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-")))
                        .append("' replica-restricted='false'><categories>");
                for (long id : StubData.longs(p, "categories")) {
                    int i = 0;
                    for (JsonObject c : StubData.objects(data.catalog.getAsJsonArray("categories"))) {
                        if (c.get("id").getAsLong() == id) {
                            sb.append(categoryXml(c, i));
                        }
                        i++;
                    }
                }
                sb.append("</categories><countries>");
                for (JsonObject c : StubData.objects(data.catalog.getAsJsonArray("countries"))) {
                    if (c.get("iso").getAsString().equals(p.get("country").getAsString())) {
                        sb.append("<country ISOCode='").append(xml(c.get("iso").getAsString())).append("' name='")
                                .append(xml(c.get("name").getAsString())).append("'/>");
                    }
                }
                sb.append("</countries>");
                if (!parent.isEmpty()) {
                    sb.append("<parents><parent cid='").append(xml(parent)).append("'/></parents>");
                }
                sb.append("</newspaper>");
            }
            return sb.toString();
        }

        /** The newest issue of each asked title (every title when none is asked). */
        private String latestIssues(Element request) {
            List<String> cids = new ArrayList<>();
            org.w3c.dom.NodeList nodes = request.getElementsByTagName("cid");
            for (int i = 0; i < nodes.getLength(); i++) {
                cids.add(nodes.item(i).getTextContent().trim().toLowerCase(Locale.ROOT));
            }
            StringBuilder sb = new StringBuilder("<error-code>0</error-code>");
            for (JsonObject p : data.publications()) {
                String cid = p.get("cid").getAsString();
                if (cids.isEmpty() || cids.contains(cid)) {
                    sb.append("<issue cid='").append(xml(cid)).append("' issue-date='")
                            .append(StubData.strings(p, "issues").get(0)).append("' issue-version='1' pages='")
                            .append(p.get("pages").getAsInt()).append("'/>");
                }
            }
            return sb.toString();
        }

        private static String categoryXml(JsonObject c, int order) {
            return "<category id='" + c.get("id").getAsLong() + "' name='" + xml(c.get("name").getAsString())
                    + "' display-name='" + xml(c.get("name").getAsString()) + "' slug='" + xml(c.get("slug").getAsString())
                    + "' order='" + order + "'/>";
        }

        /** A supplement's parent: the title whose cid starts its own cid. */
        private String supplementParent(JsonObject supplement) {
            String cid = supplement.get("cid").getAsString();
            for (JsonObject p : data.publications()) {
                String other = p.get("cid").getAsString();
                if (!other.equals(cid) && cid.startsWith(other)) {
                    return other;
                }
            }
            return "";
        }

        private String languageName(String iso) {
            for (JsonObject l : StubData.objects(data.catalog.getAsJsonArray("languages"))) {
                if (l.get("iso").getAsString().equals(iso)) {
                    return l.get("name").getAsString();
                }
            }
            return iso;
        }

        private String config(StubData.Account account) {
            StringBuilder sb = new StringBuilder("<error-code>0</error-code>");
            // the data's keys, those it sets for the signed-in user (users.json), then those a run asks the server
            // for: -DserverConfig=key=value,...
            Map<String, String> keys = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : data.services.getAsJsonObject("config").entrySet()) {
                keys.put(e.getKey(), e.getValue().getAsString());
            }
            if (account != null && account.user != null && account.user.has("config")) {
                for (Map.Entry<String, JsonElement> e : account.user.getAsJsonObject("config").entrySet()) {
                    keys.put(e.getKey(), e.getValue().getAsString());
                }
            }
            for (String kv : System.getProperty("serverConfig", "").split(",")) {
                if (kv.contains("=")) keys.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            }
            for (Map.Entry<String, String> e : keys.entrySet()) {
                sb.append("<string name='").append(xml(e.getKey())).append("'>").append(xml(e.getValue())).append("</string>");
            }
            return sb.toString();
        }

        private String baseUrls() {
            String base = baseUrl();
            StringBuilder sb = new StringBuilder();
            for (String name : new String[] {"online-view", "publications-catalog-service", "game-play-services",
                    "book-services", "book-catalog-services", "book-access-services", "book-purchase-services",
                    "book-users-services", "book-events-services"}) {
                String url = name.equals("online-view") ? base : base + name + "/";
                sb.append("<service name='").append(name).append("' version='1'><url>").append(xml(url)).append("</url></service>");
            }
            return sb.toString();
        }

        private String registerDevice(Element request) {
            String deviceId = text(request, "device-id");
            if (deviceId.isEmpty()) {
                deviceId = text(request, "client-number");
            }
            if (deviceId.isEmpty()) {
                return "<error-code>2</error-code><error-message>A device id is required</error-message>";
            }
            for (StubData.Account a : data.accounts.values()) {
                if (a.user == null && a.deviceId.equals(deviceId)) {
                    return serviceAnswer(a, text(request, "service-name"));
                }
            }
            StubData.Account account = new StubData.Account(null, deviceId);
            account.clientName = text(request, "client-name");
            data.accounts.put(account.activationNumber, account);
            return serviceAnswer(account, text(request, "service-name"));
        }

        /**
         * Makes a new user from the registration fields (an e-mail or user name, a password, names) and signs the
         * asking device account in as that user. A name already taken, or a missing field, is refused.
         */
        private String signUp(Element request) {
            String userName = firstText(request, "email", "user-name", "username", "logon-name");
            String password = firstText(request, "password", "user-password");
            if (userName.isEmpty() || password.isEmpty()) {
                return "<error-code>7</error-code><error-message>A user name and a password are required</error-message>";
            }
            if (data.user(userName) != null) {
                return "<error-code>6</error-code><error-message>This user name is already registered</error-message>";
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", 1000 + data.users.size());
            user.addProperty("userName", userName);
            user.addProperty("password", password);
            user.addProperty("firstName", firstText(request, "first-name", "firstname"));
            user.addProperty("lastName", firstText(request, "last-name", "lastname"));
            user.add("licences", new JsonArray());
            user.add("tags", new JsonArray());
            user.add("linkedSystems", new JsonArray());
            synchronized (data.users) {
                data.users.add(user);
            }
            StubData.Account account = data.accounts.get(text(request, "activation-number"));
            if (account == null || account.user != null) {
                account = new StubData.Account(user, text(request, "client-number"));
                data.accounts.put(account.activationNumber, account);
            } else {
                account.user = user;
            }
            return serviceAnswer(account, text(request, "service-name"));
        }

        /** Automatic delivery of a title to an account that may read it. */
        private String createOrder(Element request) {
            StubData.Account account = null;
            String activationId = text(request, "activation-id");
            for (StubData.Account a : data.accounts.values()) {
                if (String.valueOf(a.activationNumber.hashCode() & 0x7fffffff).equals(activationId)) {
                    account = a;
                }
            }
            JsonObject p = data.publication(text(request, "CID"));
            if (account == null || p == null) {
                return "<error-code>4</error-code><error-message>Unknown activation or title</error-message><status>AddOrder FAILED</status>";
            }
            if (!data.licensed(account, p, StubData.strings(p, "issues").get(0))) {
                return "<error-code>8</error-code><error-message>No licence for this title</error-message><status>AddOrder FAILED</status>";
            }
            synchronized (account.deliveries) {
                if (!account.deliveries.contains(p.get("cid").getAsString())) {
                    account.deliveries.add(p.get("cid").getAsString());
                }
            }
            // The newest issue is delivered at once; get-messages hands it to the library.
            accounts.deliver(account, p, StubData.strings(p, "issues").get(0));
            return "<error-code>0</error-code><status>AddOrder OK</status>";
        }

        private static String firstText(Element parent, String... tags) {
            for (String tag : tags) {
                String value = text(parent, tag);
                if (!value.isEmpty()) {
                    return value;
                }
            }
            return "";
        }

        /** The service the app's devices registered for: a sign-in naming none is answered with it. */
        static volatile String appService = "stand-in";

        static String serviceAnswer(StubData.Account account, String serviceName) {
            if (!serviceName.isEmpty()) appService = serviceName;
            String name = serviceName.isEmpty() ? appService : serviceName;
            StringBuilder sb = new StringBuilder("<error-code>0</error-code>")
                    .append("<activation-number>").append(account.activationNumber).append("</activation-number>")
                    .append("<activation-id>").append(account.activationNumber.hashCode() & 0x7fffffff).append("</activation-id>")
                    .append("<service-url>").append(xml(deliveryQueueUrl())).append("</service-url>")
                    .append("<baseapplication-url>").append(xml(baseUrl())).append("</baseapplication-url>")
                    .append("<service-name>").append(xml(name)).append("</service-name>")
                    .append("<display-service-name>").append(xml(name)).append("</display-service-name>")
                    .append("<user-name>").append(xml(account.userName())).append("</user-name>");
            if (account.user != null) {
                JsonObject u = account.user;
                sb.append("<user-profile><first-name>").append(xml(u.get("firstName").getAsString())).append("</first-name>")
                        .append("<last-name>").append(xml(u.get("lastName").getAsString())).append("</last-name>")
                        .append("<user-name>").append(xml(account.userName())).append("</user-name>")
                        .append("<logon-name>").append(xml(account.userName())).append("</logon-name>")
                        .append("<account-number>").append(u.get("id").getAsInt()).append("</account-number>")
                        .append("</user-profile>");
            }
            return sb.toString();
        }

        private String authTicket(Element request) {
            StubData.Account account = data.accounts.get(text(request, "activation-number"));
            if (account == null) {
                return "<error-code>4</error-code><error-message>Unknown activation</error-message>";
            }
            String ticket = UUID.randomUUID().toString();
            data.tickets.put(ticket, account);
            return "<error-code>0</error-code><auth-ticket>" + ticket + "</auth-ticket>";
        }

        private String issueDates(Element request) {
            JsonObject p = data.publication(text(request, "CID"));
            if (p == null) {
                return "<error-code>5</error-code><error-message>Unknown title</error-message>";
            }
            String end = text(request, "end-date");
            int limit = parseInt(text(request, "limit"), Integer.MAX_VALUE);
            StringBuilder sb = new StringBuilder("<error-code>0</error-code>");
            int n = 0;
            for (String date : StubData.strings(p, "issues")) {
                if ((end.isEmpty() || date.compareTo(end) <= 0) && n < limit) {
                    sb.append("<date cid='").append(xml(p.get("cid").getAsString())).append("' issue-version='1'>")
                            .append(date).append("</date>");
                    n++;
                }
            }
            return sb.toString();
        }

        /**
         * The issue dates of several titles (CIDs, a comma list), newest first across them, up to end-date, paged by
         * page-size (0 or none: all) after skip.
         */
        private String multipleIssueDates(Element request) {
            String end = text(request, "end-date");
            int pageSize = parseInt(text(request, "page-size"), 0);
            int skip = Math.max(0, parseInt(text(request, "skip"), 0));
            List<String[]> dates = new ArrayList<>();
            for (String cid : text(request, "CIDs").split(",")) {
                JsonObject p = data.publication(cid.trim());
                if (p != null) {
                    for (String date : StubData.strings(p, "issues")) {
                        if (end.isEmpty() || date.compareTo(end) <= 0) {
                            dates.add(new String[] {p.get("cid").getAsString(), date});
                        }
                    }
                }
            }
            dates.sort((a, b) -> b[1].compareTo(a[1]) != 0 ? b[1].compareTo(a[1]) : a[0].compareTo(b[0]));
            StringBuilder sb = new StringBuilder("<error-code>0</error-code>");
            for (int i = skip; i < dates.size() && (pageSize <= 0 || i < skip + pageSize); i++) {
                sb.append("<date cid='").append(xml(dates.get(i)[0])).append("' issue-version='1'>").append(dates.get(i)[1]).append("</date>");
            }
            return sb.toString();
        }

        // ----------------------------------------------------------------------------------------------------------
        // REST requests (JSON), relative to the base URL.

        private Response rest(Method method, String path, Map<String, List<String>> params, String body) throws IOException {
            if (path.equals("auth") || path.equals("auth/") || path.equals("auth/gettoken")) {
                return token(first(params, "ticket"));
            }
            if (path.matches("thumbnails/?masthead-(color|white)-.+")) {
                // a masthead id joined to the thumbnail server's address (the details' masthead): a band 4x its height
                return image(path.replaceFirst("^thumbnails/?", ""), 4 * parseInt(first(params, "height"), 90));
            }
            if (path.matches("images/flags/countries/\\d+/\\w+\\.png")) {
                // a country's flag (the images address + flags/countries/SIZE/ISO.png): a tile of its code, SIZE wide
                String[] parts = path.split("[/.]");
                return bytes("image/png", PageArt.tilePng(parts[4], "#2E6E4E", parseInt(parts[3], 48)));
            }
            if (path.matches("images/cat-\\d+\\.jpg")) {
                // a category's image (the images address + cat-ID.jpg): a plain tile in the category's colour (the app
                // writes the category's name on or under it)
                for (JsonObject c : StubData.objects(data.catalog.getAsJsonArray("categories"))) {
                    if (path.equals("images/cat-" + c.get("id").getAsLong() + ".jpg")) {
                        return bytes("image/jpeg", PageArt.tileImage(null, c.get("color").getAsString(), 200, "jpg"));
                    }
                }
                return json(Response.Status.NOT_FOUND, error("No category " + path));
            }
            if (path.matches("(thumbnails|images)(/.*)?")) {
                // pages are 3:4, so a height asked for gives the width; an article image (resourceId) is a tile
                int width = parseInt(first(params, "width"), first(params, "height") != null ? parseInt(first(params, "height"), 400) * 3 / 4 : 300);
                if (first(params, "resourceId") != null) {
                    return image(first(params, "resourceId"), width);
                }
                if (first(params, "regionKey") != null) {
                    // an article's image (its "images" in articles.json): the data set's file of that id
                    java.io.File f = new java.io.File(System.getProperty("stub.data", "stubs/server/data"),
                            "images/" + new java.io.File(first(params, "regionKey")).getName() + ".png");
                    return f.isFile() ? bytes("image/png", java.nio.file.Files.readAllBytes(f.toPath())) : json(Response.Status.NOT_FOUND, error("No image"));
                }
                // an issue's key, as the catalog hands it out: its cid, then yyyyMMdd (the issue calendar's key goes on
                // with 000000, the version in two characters and 001001)
                String key = first(params, "file") == null ? null : first(params, "file").replaceFirst("(\\d{8})000000\\w{2}001001$", "$1");
                if (key != null && key.length() > 8) {
                    return issueImage(key.substring(0, key.length() - 8), key.substring(key.length() - 8), parseInt(first(params, "page"), 1), width);
                }
                // a bare title cid as the file: the title's latest issue
                return issueImage(key != null ? key : first(params, "cid"), first(params, "date"), parseInt(first(params, "page"), 1), width);
            }
            if (path.matches("audio/[^/]+\\.wav")) {
                byte[] wav = radio.audio(path.substring("audio/".length(), path.length() - ".wav".length()));
                return wav == null ? json(Response.Status.NOT_FOUND, error("No audio " + path)) : bytes("audio/wav", wav);
            }
            if (path.startsWith("imageserver/v1/image/")) {
                // the width asked for, else four times the height asked for (a masthead band), else 300
                return image(path.substring("imageserver/v1/image/".length()), parseInt(first(params, "width"),
                        first(params, "height") != null ? 4 * parseInt(first(params, "height"), 75) : 300));
            }
            if (path.startsWith("track/")) {
                // The ping of a custom analytics profile (its event URLs point here): kept in `requests`, no body.
                // A page view's page (its viewType) is kept in `pageViews`.
                if (path.equals("track/pageview")) {
                    pageViews.add(JsonParser.parseString(body).getAsJsonObject().get("viewType").getAsString());
                }
                return newFixedLengthResponse(Response.Status.NO_CONTENT, "text/plain", "");
            }
            Response web = accounts.webPage(path, first(params, "token"));
            if (web != null) {
                return web;
            }
            Response page = Accounts.unauthenticated(path);
            if (page != null) {
                return page;
            }
            if (path.equals("catalog/navigationgroups") && first(params, "accessToken") == null) {
                // the catalog's groups are public: the newer catalog asks for them without a token
                return json(Response.Status.OK, navigationGroups(params));
            }
            String accessToken = first(params, "accessToken");
            StubData.Account account = accessToken == null ? null : data.tokens.get(accessToken);
            if (account == null) {
                return json(Response.Status.UNAUTHORIZED, error("A valid accessToken is required"));
            }
            account.lastActiveAt = System.currentTimeMillis() / 1000;
            if (path.matches("book-[a-z-]*services/.*")) {
                Response answer = books.serve(method, path.replaceFirst("^book-[a-z-]*services/", "").replaceAll("/+$", "/")
                        .replaceFirst("/$", ""), params, body, account);
                return answer != null ? answer : json(Response.Status.NOT_FOUND, error("No such endpoint: " + path));
            }
            switch (path) {
                case "catalog/navigationgroups":
                    return json(Response.Status.OK, navigationGroups(params));
                case "catalog/publications":
                    return json(Response.Status.OK, publications(account, params));
                case "catalog/newspaper": {
                    // a title's masthead images (the order screen's cover when the issue has none)
                    JsonObject p = data.publication(first(params, "cid") == null ? "" : first(params, "cid"));
                    if (p == null) {
                        return json(Response.Status.NOT_FOUND, error("No newspaper " + first(params, "cid")));
                    }
                    JsonObject paper = new JsonObject();
                    paper.addProperty("CID", p.get("cid").getAsString());
                    paper.addProperty("Name", p.get("title").getAsString());
                    paper.add("Mastheads", mastheads(p));
                    JsonObject o = new JsonObject();
                    o.add("Newspaper", paper);
                    return json(Response.Status.OK, o);
                }
                case "catalog/search":
                    return json(Response.Status.OK, search(account, params));
                case "calendar":
                    return calendar(first(params, "cid"));
                case "contentRestrictions/issues":
                    return contentRestrictions(first(params, "issues"));
                case "license":
                    return accounts.license(account, first(params, "issue"), accessToken);
                case "IssueInfo/GetIssueInfoByCid":
                    return issueInfo(account, first(params, "cid"), first(params, "issueDate"));
                case "user/getlatestreadissues":
                    return json(Response.Status.OK, new JsonArray());
                case "v1/clientconfig":
                    return json(Response.Status.OK, clientConfig(account));
                case "config": {
                    // the service's app config (app.articles.AppConfig.fromConfigJson): name is the base that image,
                    // masthead and content ids are appended to (name + id + "?encoding=png" is an image on this
                    // server), region the service's region (the radio's audio source), version the config's version
                    JsonObject config = new JsonObject();
                    config.addProperty("name", baseUrl() + "imageserver/v1/image/");
                    config.addProperty("region", data.services.has("region") ? data.services.get("region").getAsString() : "default");
                    config.addProperty("version", 1);
                    return json(Response.Status.OK, config);
                }
                case "personalization/v1/tags/recommend":
                    return json(Response.Status.OK, recommendTags(JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject()));
                case "personalization/v1/tags/search":
                    return json(Response.Status.OK, searchTags(first(params, "query"), parseInt(first(params, "offset"), 0),
                            parseInt(first(params, "limit"), 20)));
                case "personalization/v1/user/tags":
                    return userTags(method, account, body);
                case "onboarding": {
                    // the account's onboarding status: 0 not completed, 1 completed, 2 cancelled; a POST sets it
                    if (method == Method.POST) {
                        account.onboardingStatus = JsonParser.parseString(body).getAsJsonObject().get("status").getAsInt();
                    }
                    JsonObject status = new JsonObject();
                    status.addProperty("status", account.onboardingStatus);
                    return json(Response.Status.OK, status);
                }
                default:
                    if (path.startsWith("games/v1/")) {
                        return games(method, path.substring("games/v1/".length()), params, body);
                    }
                    if (path.startsWith("pages/")) {
                        return page(account, path.substring("pages/".length()), parseInt(first(params, "width"), 600));
                    }
                    if (path.matches("catalog/v1/documents/\\d+")) {
                        // a user document by its id: its title and formats (catalog.json documents)
                        for (JsonElement d : data.catalog.getAsJsonArray("documents")) {
                            if (d.getAsJsonObject().get("id").getAsString().equals(path.substring("catalog/v1/documents/".length()))) {
                                return json(Response.Status.OK, d);
                            }
                        }
                        return json(Response.Status.NOT_FOUND, error("No document " + path));
                    }
                    if (path.matches("catalog/publications/[^/]+/mastheads/?")) {
                        // a title's masthead images, in both key cases its readers use (MastheadDto, ImageInfo)
                        JsonObject p = data.publication(path.split("/")[2]);
                        if (p == null) {
                            return json(Response.Status.NOT_FOUND, error("No newspaper " + path.split("/")[2]));
                        }
                        JsonObject m = mastheads(p);
                        m.addProperty("colorImageId", m.get("ColorImageId").getAsString());
                        m.addProperty("whiteImageId", m.get("WhiteImageId").getAsString());
                        for (String key : new String[] {"Width", "width"}) {
                            m.addProperty(key, 400);
                        }
                        for (String key : new String[] {"Height", "height"}) {
                            m.addProperty(key, 100);
                        }
                        JsonArray list = new JsonArray();
                        list.add(m);
                        return json(Response.Status.OK, list);
                    }
                    if (path.startsWith("v1/analyticprofiles/")) {
                        return analyticProfiles(path.substring("v1/analyticprofiles/".length()));
                    }
                    Response answer = opinions.serve(method, path, params, body, account);
                    if (answer == null) {
                        answer = hotspots.serve(method, path, params);
                    }
                    if (answer == null) {
                        answer = pageSets.serve(method, path, body, account);
                    }
                    if (answer == null) {
                        answer = articles.serve(method, path, params, body, account);
                    }
                    if (answer == null) {
                        answer = accounts.serve(method, path, params, body, account);
                    }
                    if (answer != null) {
                        return answer;
                    }
                    return json(Response.Status.NOT_FOUND, error("No such endpoint: " + path));
            }
        }

        /**
         * Custom analytics profiles (catalog.json "analyticProfiles", named by a title's "analyticProfiles"):
         * "issues/{cid}/{yyyyMMdd}" lists the profiles of an issue's title as {id, type, trackerId, version};
         * "{id}/app" gives one profile with its event patterns as config.events [{name, pattern}]. The patterns of
         * ping profiles (type 2) are URLs on this server (track/...), made absolute here.
         */
        private Response analyticProfiles(String rest) {
            String[] parts = rest.split("/");
            if (parts.length == 3 && parts[0].equals("issues")) {
                JsonObject publication = data.publication(parts[1]);
                String date = parts[2].matches("\\d{8}")
                        ? parts[2].substring(0, 4) + "-" + parts[2].substring(4, 6) + "-" + parts[2].substring(6) : "";
                if (publication == null || !StubData.strings(publication, "issues").contains(date)) {
                    return json(Response.Status.NOT_FOUND, error("No issue " + parts[1] + " of " + parts[2]));
                }
                JsonArray list = new JsonArray();
                for (String id : StubData.strings(publication, "analyticProfiles")) {
                    JsonObject profile = analyticProfile(id);
                    if (profile != null) {
                        list.add(profileSummary(profile));
                    }
                }
                return json(Response.Status.OK, list);
            }
            JsonObject profile = parts.length == 2 && parts[1].equals("app") ? analyticProfile(parts[0]) : null;
            if (profile == null) {
                return json(Response.Status.NOT_FOUND, error("No analytic profile " + rest));
            }
            JsonObject answer = profileSummary(profile);
            JsonArray events = new JsonArray();
            boolean ping = profile.get("type").getAsInt() == 2;
            for (Map.Entry<String, JsonElement> event : profile.getAsJsonObject("events").entrySet()) {
                JsonObject e = new JsonObject();
                e.addProperty("name", event.getKey());
                e.addProperty("pattern", (ping ? baseUrl() : "") + event.getValue().getAsString());
                events.add(e);
            }
            JsonObject config = new JsonObject();
            config.add("events", events);
            answer.add("config", config);
            return json(Response.Status.OK, answer);
        }

        private JsonObject analyticProfile(String id) {
            JsonArray profiles = data.catalog.getAsJsonArray("analyticProfiles");
            for (JsonObject profile : StubData.objects(profiles == null ? new JsonArray() : profiles)) {
                if (profile.get("id").getAsString().equals(id)) {
                    return profile;
                }
            }
            return null;
        }

        private static JsonObject profileSummary(JsonObject profile) {
            JsonObject o = new JsonObject();
            for (String key : new String[] {"id", "type", "trackerId", "version"}) {
                o.add(key, profile.get(key));
            }
            return o;
        }

        private Response token(String ticket) {
            StubData.Account account = ticket == null ? null : data.tickets.remove(ticket);
            if (account == null) {
                return json(Response.Status.UNAUTHORIZED, error("Unknown or used ticket"));
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            data.tokens.put(token, account);
            JsonObject o = new JsonObject();
            o.addProperty("Token", token);
            o.addProperty("ExpiresIn", 3600);
            return json(Response.Status.OK, o);
        }

        /** The three navigation groups (categories, countries, languages), with counts among the filtered titles. */
        private JsonObject navigationGroups(Map<String, List<String>> params) {
            List<JsonObject> titles = filter(data.publications(), ids(params.get("in")));
            String lang = first(params, "path") == null ? "en" : first(params, "path");
            JsonArray items = new JsonArray();
            // a group's slug is the kind of its members (the app files them by it): categories, countries, languages and
            // the publication types (newspapers, magazines)
            items.add(group(1, "BaseContentCatalog", "categories", "Categories", data.catalog.getAsJsonArray("categories"), titles, false, lang));
            items.add(group(2, "countries", "countries", "Countries", data.catalog.getAsJsonArray("countries"), titles, true, lang));
            items.add(group(3, "languages", "languages", "Languages", data.catalog.getAsJsonArray("languages"), titles, false, lang));
            items.add(group(4, "publicationTypes", "publication-types", "Publication types", data.catalog.getAsJsonArray("publicationTypes"), titles, false, lang));
            List<String> roots = params.get("root");
            if (roots != null && !roots.isEmpty()) {
                JsonArray kept = new JsonArray();
                for (JsonElement e : items) {
                    if (roots.contains(e.getAsJsonObject().get("name").getAsString())) {
                        kept.add(e);
                    }
                }
                items = kept;
            }
            JsonObject o = new JsonObject();
            o.add("items", items);
            o.add("meta", meta(items.size(), 0, items.size()));
            return o;
        }

        private JsonObject group(long id, String name, String slug, String display, JsonArray members, List<JsonObject> titles, boolean countries, String lang) {
            JsonArray categories = new JsonArray();
            for (JsonObject m : StubData.objects(members)) {
                long mid = m.get("id").getAsLong();
                int count = 0;
                String firstCid = null;
                for (JsonObject p : titles) {
                    if (data.filedUnder(p).contains(mid)) {
                        count++;
                        if (firstCid == null) {
                            firstCid = p.get("cid").getAsString();
                        }
                    }
                }
                JsonObject c = new JsonObject();
                c.addProperty("id", mid);
                c.addProperty("name", m.get("name").getAsString());
                c.addProperty("displayName", m.get("name").getAsString());
                c.addProperty("slug", m.has("slug") ? m.get("slug").getAsString() : m.get("iso").getAsString());
                c.addProperty("iso", m.has("iso") ? m.get("iso").getAsString() : null);
                c.addProperty("publicationsCount", count);
                c.addProperty("titlePublicationCid", firstCid);
                c.addProperty("isCountry", countries);
                c.addProperty("displayNameLang", lang);
                categories.add(c);
            }
            JsonObject g = new JsonObject();
            g.add("categories", categories);
            g.addProperty("id", id);
            g.addProperty("name", name);
            g.addProperty("displayName", display);
            g.addProperty("slug", slug);
            g.addProperty("iso", (String) null);
            g.addProperty("publicationsCount", titles.size());
            g.addProperty("titlePublicationCid", titles.isEmpty() ? null : titles.get(0).get("cid").getAsString());
            g.addProperty("isCountry", false);
            g.addProperty("displayNameLang", lang);
            return g;
        }

        /** Titles filed under every given id (categories, countries, languages). */
        private List<JsonObject> filter(List<JsonObject> titles, Set<Long> ids) {
            List<JsonObject> kept = new ArrayList<>();
            for (JsonObject p : titles) {
                if (data.filedUnder(p).containsAll(ids)) {
                    kept.add(p);
                }
            }
            return kept;
        }

        private JsonObject publications(StubData.Account account, Map<String, List<String>> params) {
            Set<Long> ids = ids(params.get("in"));
            String has = first(params, "has");
            if (has != null && !has.isEmpty()) {
                ids.add(Long.parseLong(has));
            }
            List<JsonObject> titles = filter(data.publications(), ids);
            String cids = first(params, "cid");
            if (cids != null && !cids.isEmpty()) {
                List<String> wanted = List.of(cids.split(","));
                titles.removeIf(p -> !wanted.contains(p.get("cid").getAsString()));
            }
            if ("1".equals(first(params, "free"))) {
                titles.removeIf(p -> !p.get("free").getAsBoolean());
            }
            if ("0".equals(first(params, "supplement"))) {
                titles.removeIf(p -> p.get("supplement").getAsBoolean());
            }
            String q = first(params, "q");
            if (q != null) {
                // the catalog search (PublicationApi.search): titles holding the words (an empty query: all), as "results"
                if (!q.trim().isEmpty()) titles.retainAll(matching(q));
                order(titles, first(params, "orderBy"));
                JsonObject found = page(account, titles, parseInt(first(params, "offset"), 0), parseInt(first(params, "limit"), 20));
                found.add("results", found.remove("items"));
                return found;
            }
            order(titles, first(params, "orderBy"));
            return page(account, titles, parseInt(first(params, "offset"), 0), parseInt(first(params, "limit"), 20));
        }

        private JsonObject search(StubData.Account account, Map<String, List<String>> params) {
            String q = first(params, "q") != null ? first(params, "q") : first(params, "query");
            List<JsonObject> titles = matching(q);
            order(titles, "popularity");
            return page(account, titles, parseInt(first(params, "offset"), 0), parseInt(first(params, "limit"), 20));
        }

        /** Titles whose title, description or alternate titles hold the query (none for an empty query). */
        private List<JsonObject> matching(String q) {
            String query = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
            List<JsonObject> titles = new ArrayList<>();
            if (!query.isEmpty()) {
                for (JsonObject p : data.publications()) {
                    StringBuilder hay = new StringBuilder(p.get("title").getAsString()).append(' ')
                            .append(p.get("description").getAsString());
                    for (String alt : StubData.strings(p, "alternateTitles")) {
                        hay.append(' ').append(alt);
                    }
                    if (hay.toString().toLowerCase(Locale.ROOT).contains(query)) {
                        titles.add(p);
                    }
                }
            }
            return titles;
        }

        private static void order(List<JsonObject> titles, String orderBy) {
            Comparator<JsonObject> byTitle = Comparator.comparing(p -> p.get("title").getAsString());
            if ("title".equalsIgnoreCase(orderBy) || "name asc".equalsIgnoreCase(orderBy)) {
                titles.sort(byTitle);
            } else if ("latest".equalsIgnoreCase(orderBy) || "date".equalsIgnoreCase(orderBy) || "latestIssueDate desc".equalsIgnoreCase(orderBy)) {
                titles.sort(Comparator.comparing((JsonObject p) -> StubData.strings(p, "issues").get(0)).reversed().thenComparing(byTitle));
            } else {
                titles.sort(Comparator.comparing((JsonObject p) -> p.get("popularity").getAsInt()).reversed().thenComparing(byTitle));
            }
        }

        private JsonObject page(StubData.Account account, List<JsonObject> titles, int offset, int limit) {
            JsonArray items = new JsonArray();
            for (int i = Math.max(0, offset); i < titles.size() && i < offset + limit; i++) {
                items.add(publicationDto(account, titles.get(i)));
            }
            JsonObject o = new JsonObject();
            o.add("items", items);
            o.add("meta", meta(titles.size(), offset, limit));
            return o;
        }

        private JsonObject publicationDto(StubData.Account account, JsonObject p) {
            String cid = p.get("cid").getAsString();
            String latest = StubData.strings(p, "issues").get(0);
            JsonObject o = new JsonObject();
            o.addProperty("id", p.get("id").getAsLong());
            o.addProperty("cid", cid);
            o.addProperty("type", p.get("type").getAsString());
            o.addProperty("title", p.get("title").getAsString());
            o.addProperty("name", p.get("title").getAsString());
            o.addProperty("countryIso", p.get("country").getAsString());
            o.addProperty("languageIso", p.get("language").getAsString());
            o.add("alternateTitles", p.get("alternateTitles"));
            o.addProperty("slug", p.get("title").getAsString().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"));
            o.addProperty("description", p.get("description").getAsString());
            o.addProperty("isFree", p.get("free").getAsBoolean());
            o.addProperty("isRightToLeft", p.get("rightToLeft").getAsBoolean());
            o.addProperty("hasSmartLayout", p.get("smart").getAsBoolean());
            o.addProperty("isSupplement", p.get("supplement").getAsBoolean());
            o.add("categories", p.get("categories"));
            JsonObject image = new JsonObject();
            image.addProperty("imageId", "pub-" + cid);
            image.addProperty("version", 1);
            o.add("image", image);
            JsonObject issue = new JsonObject();
            issue.addProperty("id", issueId(p, latest));
            issue.addProperty("title", p.get("title").getAsString());
            issue.addProperty("key", cid + latest.replace("-", ""));
            issue.addProperty("date", latest + "T00:00:00Z");
            issue.addProperty("cid", cid);
            issue.addProperty("issueDate", latest + "T00:00:00Z");
            issue.addProperty("version", 1);
            if (data.licensed(account, p, latest)) {
                JsonObject access = new JsonObject();
                access.addProperty("expirationDate", (String) null);
                access.addProperty("grantedTo", account.userName());
                issue.add("access", access);
            }
            o.add("latestIssue", issue);
            return o;
        }

        /**
         * The content restrictions of issues (a comma list of issue codes: cid, yyyyMMdd, 14 digits), one object
         * each in the order asked: emailSharing, translation, sound, comments and blogging, true where the title's
         * publisher forbids that action (catalog.json "restrictions"; the others are free).
         */
        private Response contentRestrictions(String issues) {
            JsonArray answer = new JsonArray();
            for (String code : issues == null ? new String[0] : issues.split(",")) {
                JsonObject title = null;
                for (JsonObject p : data.publications()) {
                    String cid = p.get("cid").getAsString();
                    if (code.trim().matches(java.util.regex.Pattern.quote(cid) + "\\d{8}\\d*")) {
                        title = p;
                    }
                }
                if (title == null) {
                    continue;
                }
                JsonObject rules = title.has("restrictions") ? title.getAsJsonObject("restrictions") : new JsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("issueId", code.trim());
                for (String action : new String[] {"emailSharing", "translation", "sound", "comments", "blogging"}) {
                    o.addProperty(action, rules.has(action) && rules.get(action).getAsBoolean());
                }
                answer.add(o);
            }
            return answer.size() == 0 ? json(Response.Status.NOT_FOUND, error("No issue " + issues)) : json(Response.Status.OK, answer);
        }

        private static long issueId(JsonObject p, String date) {
            return p.get("id").getAsLong() * 100000000L + Long.parseLong(date.replace("-", ""));
        }

        private Response calendar(String cid) {
            JsonObject p = cid == null ? null : data.publication(cid);
            if (p == null) {
                return json(Response.Status.NOT_FOUND, error("Unknown title " + cid));
            }
            JsonObject years = new JsonObject();
            for (String date : StubData.strings(p, "issues")) {
                String[] ymd = date.split("-");
                JsonObject months = years.has(ymd[0]) ? years.getAsJsonObject(ymd[0]) : new JsonObject();
                years.add(ymd[0], months);
                String month = String.valueOf(Integer.parseInt(ymd[1]));
                JsonObject days = months.has(month) ? months.getAsJsonObject(month) : new JsonObject();
                months.add(month, days);
                JsonObject day = new JsonObject();
                day.addProperty("P", p.get("pages").getAsInt());
                day.addProperty("V", "1");
                day.addProperty("Dis", 0);
                days.add(String.valueOf(Integer.parseInt(ymd[2])), day);
            }
            JsonObject o = new JsonObject();
            o.add("Years", years);
            return json(Response.Status.OK, o);
        }

        private Response issueInfo(StubData.Account account, String cid, String issueDate) {
            JsonObject p = cid == null ? null : data.publication(cid);
            String date = normalizeDate(issueDate);
            if (p == null || date == null || !StubData.strings(p, "issues").contains(date)) {
                return json(Response.Status.NOT_FOUND, error("No issue " + cid + " " + issueDate));
            }
            JsonObject o = new JsonObject();
            JsonObject category = new JsonObject();
            category.addProperty("CategoryId", String.valueOf(StubData.longs(p, "categories").get(0)));
            category.addProperty("Name", categoryName(StubData.longs(p, "categories").get(0)));
            category.addProperty("Type", p.get("type").getAsString());
            o.add("Category", category);
            o.addProperty("IsMyNewspaper", false);
            JsonObject issue = new JsonObject();
            issue.addProperty("IssueId", issueId(p, date));
            issue.addProperty("IssueVersion", 1);
            issue.addProperty("CID", cid);
            issue.addProperty("Issue", cid + date.replace("-", ""));
            issue.addProperty("IssueDateDisplayName", date);
            issue.addProperty("IssueDate", date + "T00:00:00");
            issue.addProperty("ProfileId", p.get("id").getAsLong());
            o.add("Issue", issue);
            o.addProperty("MaxBackIssues", StubData.strings(p, "issues").size());
            o.addProperty("Pages", p.get("pages").getAsInt());
            JsonObject paper = new JsonObject();
            paper.addProperty("EnableSmart", p.get("smart").getAsBoolean());
            paper.addProperty("Culture", p.get("language").getAsString() + "-" + p.get("country").getAsString().toUpperCase(Locale.ROOT));
            paper.addProperty("ImageBackgroundColor", p.get("color").getAsString());
            paper.addProperty("ISOLanguage", p.get("language").getAsString());
            paper.addProperty("Name", p.get("title").getAsString());
            paper.add("Mastheads", mastheads(p));
            o.add("Newspaper", paper);
            JsonObject subscription = new JsonObject();
            subscription.addProperty("IsFreeContent", data.licensed(account, p, date));
            subscription.addProperty("RequiredAuthenticatedUser", !p.get("free").getAsBoolean());
            o.add("SubscriptionsInfo", subscription);
            JsonObject slugs = new JsonObject();
            slugs.addProperty("Country", p.get("country").getAsString());
            slugs.addProperty("Newspaper", p.get("title").getAsString().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"));
            o.add("Slugs", slugs);
            return json(Response.Status.OK, o);
        }

        private String categoryName(long id) {
            for (JsonObject c : StubData.objects(data.catalog.getAsJsonArray("categories"))) {
                if (c.get("id").getAsLong() == id) {
                    return c.get("name").getAsString();
                }
            }
            return "";
        }

        private JsonObject clientConfig(StubData.Account account) {
            JsonObject o = new JsonObject();
            o.addProperty("userName", account.userName());
            o.addProperty("isAuthenticated", account.user != null);
            JsonArray countries = new JsonArray();
            for (JsonObject c : StubData.objects(data.catalog.getAsJsonArray("countries"))) {
                countries.add(c.get("iso").getAsString());
            }
            o.add("countries", countries);
            JsonArray languages = new JsonArray();
            for (JsonObject l : StubData.objects(data.catalog.getAsJsonArray("languages"))) {
                languages.add(l.get("iso").getAsString());
            }
            o.add("translationLanguages", languages);
            // Translation: each language of the catalog with the languages the data set's word tables translate it to.
            JsonObject translationLanguages = new JsonObject();
            for (JsonObject l : StubData.objects(data.catalog.getAsJsonArray("languages"))) {
                String iso = l.get("iso").getAsString();
                JsonObject language = new JsonObject();
                JsonArray pairs = new JsonArray();
                if (data.translations.has(iso)) {
                    for (String target : data.translations.getAsJsonObject(iso).keySet()) {
                        pairs.add(target);
                    }
                }
                language.add("pairs", pairs);
                language.addProperty("name", l.get("name").getAsString());
                translationLanguages.add(iso, language);
            }
            JsonObject translation = new JsonObject();
            translation.addProperty("enable", true);
            translation.add("languages", translationLanguages);
            o.add("translation", translation);
            // Sign-in offers every external system; account management lists those linked to the signed-in user.
            JsonObject ui = new JsonObject();
            JsonObject signIn = new JsonObject();
            signIn.add("externalSystems", data.services.getAsJsonArray("externalSystems"));
            ui.add("signIn", signIn);
            JsonArray linked = new JsonArray();
            List<String> names = account.user == null ? List.of() : StubData.strings(account.user, "linkedSystems");
            for (JsonObject system : StubData.objects(data.services.getAsJsonArray("externalSystems"))) {
                if (names.contains(system.get("name").getAsString())) {
                    linked.add(system);
                }
            }
            JsonObject manage = new JsonObject();
            manage.add("externalSystems", linked);
            ui.add("manageAccount", manage);
            o.add("ui", ui);
            // The client's ad units: placement, position and unit id of each (the ad service itself is outside).
            JsonObject ads = new JsonObject();
            ads.add("config", data.services.getAsJsonArray("ads"));
            o.add("ads", ads);
            return o;
        }

        private JsonObject recommendTags(JsonObject request) {
            int limit = request.has("limit") ? request.get("limit").getAsInt() : 10;
            Set<Integer> selected = ints(request.getAsJsonArray("selectedTags"));
            Set<Integer> displayed = ints(request.getAsJsonArray("displayedTags"));
            // Related tags of the chosen ones come first, then the rest in data order; shown ones are left out.
            Set<Integer> order = new LinkedHashSet<>();
            for (JsonObject t : StubData.objects(data.tags)) {
                if (selected.contains(t.get("id").getAsInt())) {
                    for (JsonElement r : t.getAsJsonArray("related")) {
                        order.add(r.getAsInt());
                    }
                }
            }
            for (JsonObject t : StubData.objects(data.tags)) {
                order.add(t.get("id").getAsInt());
            }
            JsonArray items = new JsonArray();
            for (int id : order) {
                if (items.size() >= limit) {
                    break;
                }
                if (!displayed.contains(id) && !selected.contains(id)) {
                    items.add(tagDto(tag(id)));
                }
            }
            JsonObject o = new JsonObject();
            o.add("items", items);
            return o;
        }

        private JsonArray searchTags(String query, int offset, int limit) {
            String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : StubData.objects(data.tags)) {
                if (!q.isEmpty() && t.get("displayName").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                    found.add(t);
                }
            }
            JsonArray items = new JsonArray();
            for (int i = Math.max(0, offset); i < found.size() && i < offset + limit; i++) {
                items.add(tagDto(found.get(i)));
            }
            return items;
        }

        private Response userTags(Method method, StubData.Account account, String body) {
            if (method == Method.POST || method == Method.PUT) {
                JsonObject request = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
                Set<Integer> chosen = ints(request.getAsJsonArray("tags"));
                for (int id : chosen) {
                    if (tag(id) == null) {
                        return json(Response.Status.BAD_REQUEST, error("Unknown tag " + id));
                    }
                }
                synchronized (account.tags) {
                    account.tags.clear();
                    account.tags.addAll(chosen);
                }
            }
            JsonArray items = new JsonArray();
            synchronized (account.tags) {
                for (int id : account.tags) {
                    items.add(tagDto(tag(id)));
                }
            }
            return json(Response.Status.OK, items);
        }

        private JsonObject tag(int id) {
            for (JsonObject t : StubData.objects(data.tags)) {
                if (t.get("id").getAsInt() == id) {
                    return t;
                }
            }
            return null;
        }

        private JsonObject tagDto(JsonObject t) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.get("id").getAsInt());
            o.addProperty("displayName", t.get("displayName").getAsString());
            o.addProperty("description", t.get("description").getAsString());
            o.addProperty("imageId", "tag-" + t.get("id").getAsInt());
            return o;
        }

        /** Puzzles: categories, languages and titles of a category, a title's issues, and play status. */
        private Response games(Method method, String path, Map<String, List<String>> params, String body) {
            List<JsonObject> titles = StubData.objects(data.puzzles);
            List<String> categories = new ArrayList<>();
            for (JsonObject t : titles) {
                if (!categories.contains(t.get("category").getAsString())) {
                    categories.add(t.get("category").getAsString());
                }
            }
            // The first category (id 1) holds every title, as the app's puzzles row and list read only the first one;
            // each title's own category follows (ids from 2).
            int categoryId = parseInt(first(params, "CategoryId"), 0);
            JsonArray items = new JsonArray();
            if (path.equals("categories")) {
                items.add(gameCategory(1, "Puzzles"));
                for (int i = 0; i < categories.size(); i++) {
                    items.add(gameCategory(i + 2, categories.get(i)));
                }
            } else if (path.equals("languages") || path.equals("titles")) {
                String language = first(params, "language");
                Set<String> seen = new LinkedHashSet<>();
                for (JsonObject t : titles) {
                    int id = categories.indexOf(t.get("category").getAsString()) + 2;
                    if (categoryId > 1 && id != categoryId) {
                        continue;
                    }
                    String lang = t.get("language").getAsString();
                    if (path.equals("languages")) {
                        if (seen.add(lang)) {
                            JsonObject l = new JsonObject();
                            l.addProperty("code", lang);
                            l.addProperty("name", languageName(lang));
                            l.add("variations", new JsonArray());
                            items.add(l);
                        }
                    } else if (language == null || language.equalsIgnoreCase(lang)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", t.get("id").getAsInt());
                        o.addProperty("displayName", t.get("name").getAsString());
                        o.addProperty("description", t.get("description").getAsString());
                        o.addProperty("slug", t.get("name").getAsString().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"));
                        o.addProperty("language", lang);
                        JsonObject cover = new JsonObject();
                        cover.addProperty("imageId", "puzzle-" + t.get("id").getAsInt());
                        cover.addProperty("width", 300);
                        cover.addProperty("height", 300);
                        cover.addProperty("contentType", "image/png");
                        o.add("cover", cover);
                        JsonArray cats = new JsonArray();
                        cats.add(gameCategory(id, t.get("category").getAsString()));
                        o.add("categories", cats);
                        items.add(o);
                    }
                }
            } else if (path.matches("titles/\\d+/issues")) {
                int titleId = Integer.parseInt(path.split("/")[1]);
                JsonObject title = null;
                for (JsonObject t : titles) {
                    if (t.get("id").getAsInt() == titleId) {
                        title = t;
                    }
                }
                if (title == null) {
                    return json(Response.Status.NOT_FOUND, error("No puzzle title " + titleId));
                }
                List<String> issues = StubData.strings(title, "issues");
                int offset = parseInt(first(params, "offset"), 0);
                int limit = parseInt(first(params, "limit"), 20);
                for (int i = Math.max(0, offset); i < issues.size() && i < offset + limit; i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", titleId * 100000 + Integer.parseInt(issues.get(i).replace("-", "").substring(3)));
                    o.addProperty("titleId", titleId);
                    o.addProperty("issueDate", issues.get(i) + "T00:00:00");
                    o.addProperty("slug", issues.get(i));
                    items.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("items", items);
                o.add("meta", meta(issues.size(), offset, limit));
                return json(Response.Status.OK, o);
            } else if (path.equals("users/issues/status/resolve") && method == Method.POST) {
                // Nothing has been played on the stand-in: every asked issue is absent from the answer.
                JsonParser.parseString(body.isEmpty() ? "[]" : body).getAsJsonArray();
                return json(Response.Status.OK, new JsonObject());
            } else {
                return json(Response.Status.NOT_FOUND, error("No such endpoint: games/v1/" + path));
            }
            JsonObject o = new JsonObject();
            o.add("items", items);
            o.add("meta", meta(items.size(), 0, items.size()));
            return json(Response.Status.OK, o);
        }

        private static JsonObject gameCategory(int id, String name) {
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("slug", name.toLowerCase(Locale.ROOT));
            c.addProperty("displayName", name);
            c.addProperty("description", name);
            return c;
        }

        /**
         * pages/{cid}/{yyyy-MM-dd}/{n}.png (any account), or pages/{cid}/{yyyy-MM-dd}/issue.pdf, layout.zip, pages.zip,
         * smallpages.zip or zooms.zip (licensed only). The replica reader draws a page from the page archive's p{n}.png
         * (n the page number) and reads the zoom archive's p{n}_bg.jpg, the page at twice the width; the small page
         * archive holds each page's p{n}.png at a quarter of the width.
         */
        private Response page(StubData.Account account, String rest, int width) throws IOException {
            String[] parts = rest.split("/");
            JsonObject p = parts.length == 3 ? data.publication(parts[0]) : null;
            if (p == null || !StubData.strings(p, "issues").contains(parts[1])) {
                return json(Response.Status.NOT_FOUND, error("No such page " + rest));
            }
            if (parts[2].equals("issue.pdf")) {
                if (!data.licensed(account, p, parts[1])) {
                    return json(Response.Status.FORBIDDEN, error("No licence for this issue"));
                }
                List<List<String>> pages = new ArrayList<>();
                for (int n = 1; n <= p.get("pages").getAsInt(); n++) {
                    List<String> lines = new ArrayList<>();
                    for (JsonObject a : StubData.objects(data.articles)) {
                        if (a.get("cid").getAsString().equals(parts[0]) && a.get("issue").getAsString().equals(parts[1])
                                && a.get("page").getAsInt() == n) {
                            lines.add(a.get("title").getAsString());
                            for (JsonElement t : a.getAsJsonArray("text")) {
                                lines.add(t.getAsString());
                            }
                        }
                    }
                    pages.add(lines);
                }
                return bytes("application/pdf", PageArt.issuePdf(p.get("title").getAsString() + " " + parts[1], pages, 11));
            }
            if (parts[2].equals("layout.zip")) {
                if (!data.licensed(account, p, parts[1])) {
                    return json(Response.Status.FORBIDDEN, error("No licence for this issue"));
                }
                return bytes("application/zip", layout(p, parts[1]));
            }
            if (parts[2].equals("pages.zip") || parts[2].equals("smallpages.zip") || parts[2].equals("zooms.zip")) {
                if (!data.licensed(account, p, parts[1])) {
                    return json(Response.Status.FORBIDDEN, error("No licence for this issue"));
                }
                boolean zooms = parts[2].equals("zooms.zip");
                boolean small = parts[2].equals("smallpages.zip");
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
                    for (int page = 1; page <= p.get("pages").getAsInt(); page++) {
                        zip.putNextEntry(new java.util.zip.ZipEntry("p" + page + (zooms ? "_bg.jpg" : ".png")));
                        zip.write(PageArt.pageImage(p.get("title").getAsString(), p.get("color").getAsString(), parts[1], page,
                                zooms ? 1200 : small ? 150 : 600, zooms ? "jpg" : "png"));
                        zip.closeEntry();
                    }
                }
                return bytes("application/zip", out.toByteArray());
            }
            int n = parseInt(parts[2].replace(".png", ""), -1);
            if (n < 1 || n > p.get("pages").getAsInt()) {
                return json(Response.Status.NOT_FOUND, error("No such page " + rest));
            }
            return bytes("image/png", PageArt.pagePng(p.get("title").getAsString(), p.get("color").getAsString(), parts[1], n, width));
        }

        /**
         * The issue's smart layout package: layout.xml (each page, with its articles' title, subtitle, byline and text
         * entry; an article's AID is its id in UUID form) and one text entry per article, a paragraph a line.
         */
        private byte[] layout(JsonObject p, String date) throws IOException {
            String cid = p.get("cid").getAsString();
            StringBuilder x = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><issue ID='")
                    .append(xml(cid + date.replace("-", "") + "00000000001001")).append("' title='").append(xml(p.get("title").getAsString()))
                    .append("' language='").append(xml(p.get("language").getAsString())).append("' version='1'>");
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
                for (int n = 1; n <= p.get("pages").getAsInt(); n++) {
                    StringBuilder articles = new StringBuilder();
                    String section = "Front";
                    for (JsonObject a : StubData.objects(data.articles)) {
                        if (!a.get("cid").getAsString().equals(cid) || !a.get("issue").getAsString().equals(date) || a.get("page").getAsInt() != n) {
                            continue;
                        }
                        String id = a.get("id").getAsString(), file = id + ".txt";
                        section = articles.length() == 0 ? a.get("section").getAsString() : section;
                        articles.append("<article AID='").append(String.format(Locale.ROOT, "00000000-0000-0000-0000-%012d", a.get("id").getAsLong()))
                                .append("' region-id='").append(id).append("' article-key='").append(id).append("'>")
                                .append("<title><text>").append(xml(a.get("title").getAsString())).append("</text></title>")
                                .append("<subtitle><text>").append(xml(a.get("subtitle").getAsString())).append("</text></subtitle>")
                                .append("<byline><text>").append(xml(a.get("author").getAsString())).append("</text></byline>")
                                .append("<text file='").append(file).append("'/></article>");
                        StringBuilder text = new StringBuilder();
                        for (JsonElement t : a.getAsJsonArray("text")) {
                            text.append(t.getAsString()).append('\n');
                        }
                        zip.putNextEntry(new java.util.zip.ZipEntry(file));
                        zip.write(text.toString().getBytes(StandardCharsets.UTF_8));
                        zip.closeEntry();
                    }
                    x.append("<page number='").append(n).append("' name='").append(n).append("' section='").append(xml(section))
                            .append("' rect='0 0 1200 1600'>").append(articles).append("</page>");
                }
                zip.putNextEntry(new java.util.zip.ZipEntry("layout.xml"));
                zip.write(x.append("</issue>").toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        }

        /** A page of an issue by the image query (cid, date as yyyyMMdd or the latest issue, page, width). */
        private Response issueImage(String cid, String date, int page, int width) throws IOException {
            JsonObject p = cid == null ? null : data.publication(cid);
            if (p == null) {
                return json(Response.Status.NOT_FOUND, error("Unknown title " + cid));
            }
            String day = date == null ? StubData.strings(p, "issues").get(0) : normalizeDate(date);
            if (!StubData.strings(p, "issues").contains(day) || page < 1 || page > p.get("pages").getAsInt()) {
                return json(Response.Status.NOT_FOUND, error("No such page " + cid + " " + date + " " + page));
            }
            return bytes("image/png", PageArt.pagePng(p.get("title").getAsString(), p.get("color").getAsString(), day, page, width));
        }

        /** A title's masthead image ids (served by image(): the title in its colour, or in white). */
        private static JsonObject mastheads(JsonObject p) {
            JsonObject m = new JsonObject();
            m.addProperty("ColorImageId", "masthead-color-" + p.get("cid").getAsString());
            m.addProperty("WhiteImageId", "masthead-white-" + p.get("cid").getAsString());
            return m;
        }

        /** pub-{cid}: the latest cover; masthead-color/white-{cid}: a masthead band; tag-{id}, anything else: a tile. */
        private Response image(String imageId, int width) throws IOException {
            if (imageId.startsWith("masthead-color-") || imageId.startsWith("masthead-white-")) {
                JsonObject p = data.publication(imageId.substring("masthead-color-".length()));
                if (p == null) {
                    return json(Response.Status.NOT_FOUND, error("No image " + imageId));
                }
                boolean white = imageId.startsWith("masthead-white-");
                return bytes("image/png", PageArt.mastheadPng(p.get("title").getAsString(), white ? "#FFFFFF" : p.get("color").getAsString(),
                        white ? p.get("color").getAsString() : "#FFFFFF", width));
            }
            if (imageId.startsWith("pub-")) {
                JsonObject p = data.publication(imageId.substring(4));
                if (p == null) {
                    return json(Response.Status.NOT_FOUND, error("No image " + imageId));
                }
                return bytes("image/png", PageArt.pagePng(p.get("title").getAsString(), p.get("color").getAsString(),
                        StubData.strings(p, "issues").get(0), 1, width));
            }
            if (imageId.startsWith("puzzle-")) {
                for (JsonObject t : StubData.objects(data.puzzles)) {
                    if (("puzzle-" + t.get("id").getAsInt()).equals(imageId)) {
                        return bytes("image/png", PageArt.tilePng(t.get("name").getAsString(), "#6A4C93", width));
                    }
                }
            }
            if (imageId.startsWith("book-")) {
                for (JsonObject b : StubData.objects(data.books.getAsJsonArray("books"))) {
                    if (("book-" + b.get("id").getAsInt()).equals(imageId)) {
                        return bytes("image/png", PageArt.tilePng(b.get("title").getAsString(), "#8C5A3C", width));
                    }
                }
            }
            if (imageId.startsWith("doc-")) {
                // a user document's thumbnail (doc-ID), page (doc-ID-PAGE) or PDF (doc-ID-pdf)
                String[] ids = imageId.split("-");
                for (JsonObject d : StubData.objects(data.catalog.getAsJsonArray("documents"))) {
                    if (d.get("id").getAsString().equals(ids[1]) && ids.length > 2 && ids[2].equals("pdf")) {
                        // its content (the format's contentId doc-ID-pdf): a PDF of its pages, in type that a phone's
                        // screen shows whole pages in
                        List<List<String>> pages = new ArrayList<>();
                        for (JsonElement page : d.getAsJsonArray("formats").get(0).getAsJsonObject().getAsJsonArray("pages")) {
                            pages.add(java.util.Collections.singletonList("Page " + page.getAsJsonObject().get("pageNumber").getAsInt()));
                        }
                        return bytes("application/pdf", PageArt.issuePdf(d.get("title").getAsString(), pages, 40));
                    }
                    if (d.get("id").getAsString().equals(ids[1])) {
                        return bytes("image/png", PageArt.pagePng(d.get("title").getAsString(), "#4A6FA5", "", ids.length > 2 ? parseInt(ids[2], 1) : 1, width));
                    }
                }
            }
            if (imageId.startsWith("file-")) {
                // A comment's attached file: a tile naming it (the stand-in keeps no uploaded content).
                return bytes("image/png", PageArt.tilePng(imageId.substring(5), "#5B7553", width));
            }
            if (imageId.startsWith("tag-")) {
                JsonObject t = tag(parseInt(imageId.substring(4), -1));
                if (t == null) {
                    return json(Response.Status.NOT_FOUND, error("No image " + imageId));
                }
                return bytes("image/png", PageArt.tilePng(t.get("displayName").getAsString(), "#3A6EA5", width));
            }
            return json(Response.Status.NOT_FOUND, error("No image " + imageId));
        }

        // ----------------------------------------------------------------------------------------------------------

        static JsonObject meta(int total, int offset, int limit) {
            JsonObject m = new JsonObject();
            m.addProperty("totalCount", total);
            m.addProperty("offset", offset);
            m.addProperty("limit", limit);
            return m;
        }

        static JsonObject error(String message) {
            JsonObject o = new JsonObject();
            o.addProperty("message", message);
            return o;
        }

        static Response json(Response.Status status, JsonElement body) {
            return newFixedLengthResponse(status, "application/json; charset=utf-8", body.toString());
        }

        static Response bytes(String mime, byte[] content) {
            return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(content), content.length);
        }

        static String first(Map<String, List<String>> params, String key) {
            List<String> values = params.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** Ids given as repeated parameters or comma lists. */
        private static Set<Long> ids(List<String> values) {
            Set<Long> ids = new LinkedHashSet<>();
            if (values != null) {
                for (String v : values) {
                    for (String part : v.split(",")) {
                        if (!part.trim().isEmpty()) {
                            ids.add(Long.parseLong(part.trim()));
                        }
                    }
                }
            }
            return ids;
        }

        static Set<Integer> ints(JsonArray array) {
            Set<Integer> set = new LinkedHashSet<>();
            if (array != null) {
                for (JsonElement e : array) {
                    set.add(e.getAsInt());
                }
            }
            return set;
        }

        static int parseInt(String s, int fallback) {
            try {
                return s == null ? fallback : Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        static double parseDouble(String s, double fallback) {
            try {
                return s == null ? fallback : Double.parseDouble(s.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** yyyy-MM-dd from yyyy-MM-dd, yyyyMMdd or an ISO date-time. */
        private static String normalizeDate(String s) {
            if (s == null) {
                return null;
            }
            String digits = s.length() >= 10 && s.charAt(4) == '-' ? s.substring(0, 10) : s;
            if (digits.matches("\\d{8}")) {
                return digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6);
            }
            return digits.matches("\\d{4}-\\d{2}-\\d{2}") ? digits : null;
        }

        static String text(Element parent, String tag) {
            Node node = parent.getElementsByTagName(tag).item(0);
            return node == null ? "" : node.getTextContent().trim();
        }

        static String xml(String s) {
            return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
        }

        static String isoNow() {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.format(new java.util.Date());
        }
    }
}
