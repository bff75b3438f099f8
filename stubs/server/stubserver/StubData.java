// Part of the content server's stand-in (stubs/server): the made-up data set it serves (stubs/server/data/*.json)
// and the state that requests change (device and user accounts, tickets, tokens, chosen interests, automatic deliveries,
// comments, votes, collections, the home feed's saved token).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class StubData {
    final JsonObject catalog;
    final JsonArray tags;
    final JsonArray users;
    final JsonArray articles;
    /** Books: categories, publishers and the books with their chapters. */
    final JsonObject books;
    /** Listening: the limits of an unlicensed issue and how the read-aloud audio is made. */
    final JsonObject radio;
    final JsonArray puzzles;
    final JsonObject services;
    /** Word tables by source language, then target language: the translations are made word by word. */
    final JsonObject translations;
    /** Comments on articles (comments.json), new ones added as they are posted. */
    final List<JsonObject> comments = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Gift campaigns: a title's issue a user shares, with a number of claims. */
    final JsonArray gifts;
    /** Hotspots: places where titles are sponsored, each with its CIDs ("titles"). */
    final JsonArray hotspots;
    /** Collections by user name (or device account), each {id, name, isPublic, type, articles[]}. */
    final Map<String, List<JsonObject>> collections = new ConcurrentHashMap<>();

    /** Provider sign-in tokens a test vouched for, as "provider token" -> the e-mail the provider gives for it. */
    final Map<String, String> providerTokens = new ConcurrentHashMap<>();
    /** One-use sign-in keys (ExternalAuth/AuthorizeToken's AuthKey) -> the user that register-by-key signs in. */
    final Map<String, JsonObject> authKeys = new ConcurrentHashMap<>();

    /** Accounts by activation number: registered users and devices. */
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, Account> tickets = new ConcurrentHashMap<>();
    final Map<String, Account> tokens = new ConcurrentHashMap<>();

    static final class Account {
        final String activationNumber = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        JsonObject user; // null for a device account, until it signs up
        final String deviceId;
        final Set<Integer> tags = new LinkedHashSet<>();
        /** The account's favourite titles by CID, in the order added (mynewspapers/AddByCid, DeleteMyNewspaper). */
        final Set<String> myNewspapers = Collections.synchronizedSet(new LinkedHashSet<>());
        /** The opinion searches the account made, oldest first (Opinions/AddOpinionHistory). */
        final List<String> opinionHistory = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** Titles delivered automatically to this account (create-order2). */
        final List<String> deliveries = new ArrayList<>();
        /** Votes on articles and on comments by id: 1 like, -1 dislike. */
        final Map<String, Integer> votes = new ConcurrentHashMap<>();
        /** Per book id: the library entry, reading position, highlights and bookmarks the app stored. */
        final Map<String, JsonObject> bookState = new ConcurrentHashMap<>();
        /** Issues delivered to this account and not yet taken (get-messages), each {id, cid, date, sent}. */
        final List<JsonObject> messages = new ArrayList<>();
        /** Issues given to this account by gift campaigns, as "cid date". */
        final Set<String> gifted = ConcurrentHashMap.newKeySet();
        /** The client's name (client-name) and when the activation was made and last used, in epoch seconds. */
        String clientName = "";
        final long createdAt = System.currentTimeMillis() / 1000;
        long lastActiveAt = createdAt;
        /** The home feed token the app saved last (v1/homefeed/token). */
        String feedToken = "";
        /** The onboarding status the app sent last (onboarding): 0 until it is completed. */
        int onboardingStatus;

        Account(JsonObject user, String deviceId) {
            this.user = user;
            this.deviceId = deviceId;
            if (user != null && user.has("tags")) {
                for (JsonElement t : user.getAsJsonArray("tags")) {
                    tags.add(t.getAsInt());
                }
            }
        }

        String userName() {
            return user != null ? user.get("userName").getAsString() : "device-" + deviceId;
        }
    }

    StubData(File dir) throws IOException {
        catalog = read(dir, "catalog.json").getAsJsonObject();
        tags = read(dir, "tags.json").getAsJsonArray();
        users = read(dir, "users.json").getAsJsonArray();
        articles = read(dir, "articles.json").getAsJsonArray();
        books = read(dir, "books.json").getAsJsonObject();
        radio = read(dir, "radio.json").getAsJsonObject();
        puzzles = read(dir, "puzzles.json").getAsJsonArray();
        services = read(dir, "services.json").getAsJsonObject();
        translations = read(dir, "translations.json").getAsJsonObject();
        gifts = read(dir, "gifts.json").getAsJsonArray();
        hotspots = read(dir, "hotspots.json").getAsJsonArray();
        for (JsonElement c : read(dir, "comments.json").getAsJsonArray()) {
            comments.add(c.getAsJsonObject());
        }
        // The devices a user has signed in on elsewhere (users.json "devices": each client number and name).
        for (JsonObject user : objects(users)) {
            for (JsonObject device : user.has("devices") ? objects(user.getAsJsonArray("devices")) : new ArrayList<JsonObject>()) {
                Account account = new Account(user, device.get("clientNumber").getAsString());
                account.clientName = device.get("clientName").getAsString();
                accounts.put(account.activationNumber, account);
            }
        }
    }

    private static JsonElement read(File dir, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    List<JsonObject> publications() {
        return objects(catalog.getAsJsonArray("publications"));
    }

    JsonObject publication(String cid) {
        for (JsonObject p : publications()) {
            if (p.get("cid").getAsString().equalsIgnoreCase(cid)) {
                return p;
            }
        }
        return null;
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    static List<Long> longs(JsonObject o, String key) {
        List<Long> list = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsLong());
            }
        }
        return list;
    }

    /** The ids a publication is filed under: its categories, its country and its language. */
    Set<Long> filedUnder(JsonObject p) {
        Set<Long> ids = new LinkedHashSet<>(longs(p, "categories"));
        for (JsonObject c : objects(catalog.getAsJsonArray("countries"))) {
            if (c.get("iso").getAsString().equals(p.get("country").getAsString())) {
                ids.add(c.get("id").getAsLong());
            }
        }
        for (JsonObject l : objects(catalog.getAsJsonArray("languages"))) {
            if (l.get("iso").getAsString().equals(p.get("language").getAsString())) {
                ids.add(l.get("id").getAsLong());
            }
        }
        for (JsonObject t : objects(catalog.getAsJsonArray("publicationTypes"))) {
            if (t.get("type").getAsString().equals(p.get("type").getAsString())) {
                ids.add(t.get("id").getAsLong());
            }
        }
        return ids;
    }

    JsonObject article(String id) {
        for (JsonObject a : objects(articles)) {
            if (a.get("id").getAsString().equals(id)) {
                return a;
            }
        }
        return null;
    }

    JsonObject user(String userName) {
        for (JsonObject u : objects(users)) {
            if (u.get("userName").getAsString().equalsIgnoreCase(userName)) {
                return u;
            }
        }
        return null;
    }

    /** Whether the account may read the issue: a free title, a gifted issue, or a licence of the account's user. */
    boolean licensed(Account account, JsonObject publication, String issueDate) {
        if (publication.get("free").getAsBoolean()) {
            return true;
        }
        if (account != null && account.gifted.contains(publication.get("cid").getAsString() + " " + issueDate)) {
            return true;
        }
        return account != null && userLicensed(account.user, publication, issueDate);
    }

    /** Whether the user holds a licence for the title (or just that issue); a null user (a device) holds none. */
    boolean userLicensed(JsonObject user, JsonObject publication, String issueDate) {
        if (user == null || !user.has("licences")) {
            return false;
        }
        synchronized (user) {
            for (JsonObject licence : objects(user.getAsJsonArray("licences"))) {
                if (licence.get("cid").getAsString().equals(publication.get("cid").getAsString())
                        && (!licence.has("issue") || licence.get("issue").getAsString().equals(issueDate))) {
                    return true;
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------------------------------------------------
    // Paid states. The data set holds none (users.json: no licences, books or plan), so every purchase and licence
    // check answers unpaid; only a test's own call gives one user a paid state (StubServer.grant*). Nothing in the
    // server calls these.

    private JsonObject requireUser(String userName) {
        JsonObject user = user(userName);
        if (user == null) {
            throw new IllegalArgumentException("No user " + userName + " in users.json");
        }
        return user;
    }

    /** Gives the user a licence for the title: every issue (issueDate null) or the one issue (yyyy-MM-dd). */
    void grantProviderToken(String provider, String token, String email) {
        providerTokens.put(provider.toLowerCase(java.util.Locale.ROOT) + " " + token, email);
    }

    void grantLicence(String userName, String cid, String issueDate) {
        JsonObject user = requireUser(userName);
        if (publication(cid) == null) {
            throw new IllegalArgumentException("No title " + cid + " in catalog.json");
        }
        JsonObject licence = new JsonObject();
        licence.addProperty("cid", publication(cid).get("cid").getAsString());
        if (issueDate != null) {
            licence.addProperty("issue", issueDate);
        }
        synchronized (user) {
            if (!user.has("licences") || !user.get("licences").isJsonArray()) {
                user.add("licences", new JsonArray());
            }
            user.getAsJsonArray("licences").add(licence);
        }
    }

    /** Gives the user the book (books.json id): its licence, content and reading state are then served. */
    void grantBook(String userName, int bookId) {
        JsonObject user = requireUser(userName);
        boolean known = false;
        for (JsonObject b : objects(books.getAsJsonArray("books"))) {
            known |= b.get("id").getAsInt() == bookId;
        }
        if (!known) {
            throw new IllegalArgumentException("No book " + bookId + " in books.json");
        }
        synchronized (user) {
            if (!user.has("books") || !user.get("books").isJsonArray()) {
                user.add("books", new JsonArray());
            }
            user.getAsJsonArray("books").add(bookId);
        }
    }

    /** Gives the user the plan (a productId of services.json's subscriptions) as an active subscription (status 1). */
    void grantSubscription(String userName, String plan) {
        JsonObject user = requireUser(userName);
        boolean known = false;
        for (JsonObject p : objects(services.getAsJsonArray("subscriptions"))) {
            known |= p.get("productId").getAsString().equals(plan);
        }
        if (!known) {
            throw new IllegalArgumentException("No plan " + plan + " in services.json");
        }
        JsonObject subscription = new JsonObject();
        subscription.addProperty("plan", plan);
        subscription.addProperty("status", 1);
        synchronized (user) {
            user.add("subscription", subscription);
        }
    }
}
