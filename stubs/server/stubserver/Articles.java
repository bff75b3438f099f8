// Part of the content server's stand-in (stubs/server): the article side. Feeds (home feed, publication and category
// feeds, collections, similar articles, the top-news monitor), single articles in both JSON shapes the app parses
// (capitalised for the older articles/* calls, lower-case for v1/*), word-by-word translations from the data set's
// word tables, comment threads with posting, editing, voting, deleting and abuse reports, article votes and the
// account's collections. Every answer is computed from stubs/server/data and the state the requests changed.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.Http.error;
import static stubserver.StubServer.Http.first;
import static stubserver.StubServer.Http.ints;
import static stubserver.StubServer.Http.json;
import static stubserver.StubServer.Http.parseInt;

final class Articles {
    private final StubData data;

    Articles(StubData data) {
        this.data = data;
    }

    /** Answers the article side of the REST requests, or null when the path is not one of them. */
    Response serve(Method method, String path, Map<String, List<String>> params, String body, StubData.Account account) {
        Matcher m;
        if (path.equals("v1/homefeed/token")) {
            if (method == Method.POST || method == Method.PUT) {
                JsonObject request = object(body);
                account.feedToken = request.has("token") && !request.get("token").isJsonNull() ? request.get("token").getAsString() : "";
            }
            return json(Response.Status.OK, new com.google.gson.JsonPrimitive(account.feedToken));
        }
        if (path.equals("v1/homefeed/items")) {
            return json(Response.Status.OK, homeFeed(account, params));
        }
        if ((m = match("v1/publications/feed/([^/]+)/?", path)) != null) {
            return json(Response.Status.OK, publicationsFeed(account, decode(m.group(1)), params));
        }
        // "topstories" (the top-stories widget's category) is every publication's newest articles.
        if ((m = match("v1/categories/(\\d+|topstories)(?:/locales/([^/]+))?/feed/items/?", path)) != null) {
            return json(Response.Status.OK, categoryFeed(account, m.group(1).equals("topstories") ? null : Long.valueOf(m.group(1)), m.group(2), params));
        }
        if ((m = match("users/([^/]+)/collections/([^/]+)/items/?", path)) != null) {
            return collectionItems(account, decode(m.group(1)), decode(m.group(2)), params);
        }
        if ((m = match("articles/([^/]+)/similars/?", path)) != null) {
            return similars(account, decode(m.group(1)), params);
        }
        if (path.equalsIgnoreCase("fts/SearchArticles")) {
            return json(Response.Status.OK, searchArticles(account, params));
        }
        if (path.equalsIgnoreCase("TopNewsFeed/GetMonitorArticles")) {
            return json(Response.Status.OK, monitor(account, params));
        }
        if (path.equalsIgnoreCase("articles/GetItems")) {
            return json(Response.Status.OK, getItems(account, first(params, "articles")));
        }
        if (path.equalsIgnoreCase("articles/GetArticle")) {
            JsonObject a = data.article(String.valueOf(first(params, "key")));
            if (a == null) {
                return json(Response.Status.NOT_FOUND, error("No article " + first(params, "key")));
            }
            return json(Response.Status.OK, upper(account, a, first(params, "lng")));
        }
        if (path.equals("v1/articles") || path.equals("v1/articles/")) {
            return json(Response.Status.OK, translated(account, first(params, "ids"), first(params, "lang")));
        }
        if ((m = match("v1/articles/([^/]+)/directlink/?", path)) != null) {
            JsonObject a = data.article(decode(m.group(1)));
            if (a == null) {
                return json(Response.Status.NOT_FOUND, error("No article " + m.group(1)));
            }
            return json(Response.Status.OK, new com.google.gson.JsonPrimitive(StubServer.baseUrl() + "a/" + a.get("id").getAsString()));
        }
        if ((m = match("v1/articles/([^/]+)/collections/?", path)) != null) {
            return "true".equalsIgnoreCase(first(params, "isPublic")) && method == Method.GET
                    ? publicCollections(decode(m.group(1))) : articleCollections(method, account, decode(m.group(1)), body);
        }
        if ((m = match("v1/articles/([^/]+)/?", path)) != null) {
            return article(account, decode(m.group(1)));
        }
        if ((m = match("collections/?(?:([^/]+)/?)?", path)) != null) {
            return collections(method, account, m.group(1) == null ? null : decode(m.group(1)), body);
        }
        if (path.matches("(?i)commands/?") && method == Method.POST) {
            return command(account, object(body));
        }
        if (path.equalsIgnoreCase("articlecomments/GetArticleThread")) {
            return thread(account, first(params, "articleid"));
        }
        if (path.equalsIgnoreCase("articlecomments/PostComment") || path.equalsIgnoreCase("articlecomments/EditComment")) {
            return postComment(account, path.toLowerCase(Locale.ROOT).endsWith("editcomment"), form(body, params));
        }
        if (path.equalsIgnoreCase("articlecomments/DeleteComment")) {
            return deleteComment(account, form(body, params));
        }
        if (path.equalsIgnoreCase("articlecomments/VoteForPost")) {
            return voteForPost(account, first(params, "postId"), parseInt(first(params, "vote"), 0));
        }
        if (path.equalsIgnoreCase("articlecomments/AbuseReport")) {
            JsonObject report = object(body);
            JsonObject post = report.has("commentId") ? post(report.get("commentId").getAsString()) : null;
            if (post == null || !report.has("action") || report.get("action").isJsonNull()) {
                return json(Response.Status.BAD_REQUEST, error("A known commentId and an action are required"));
            }
            post.addProperty("reports", (post.has("reports") ? post.get("reports").getAsInt() : 0) + 1);
            return json(Response.Status.OK, new JsonObject());
        }
        if (path.equalsIgnoreCase("social/vote")) {
            return vote(account, first(params, "id"), parseInt(first(params, "vote"), 0));
        }
        if (path.equalsIgnoreCase("social/get")) {
            // an article's votes under the names of the article answers (the options popup's vote counts)
            String id = first(params, "id");
            if (id == null || data.article(id) == null) {
                return json(Response.Status.NOT_FOUND, error("No article " + id));
            }
            JsonObject votes = votes(account, id);
            JsonObject o = new JsonObject();
            o.addProperty("CurrentUserVote", votes.get("userVote").getAsInt());
            o.addProperty("LikeItVotes", votes.get("likes").getAsInt());
            o.addProperty("HateItVotes", votes.get("dislikes").getAsInt());
            return json(Response.Status.OK, o);
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------------------------
    // Feeds

    /**
     * Feed blocks (type 1, an article each) of the newest issues, those on the account's interests first; an injected
     * article comes first. Paging follows the tokens in meta: direction 1 gives the blocks after token, -1 those
     * before it. With include=false the blocks carry no data (the app fetches it with articles/GetItems).
     */
    private JsonObject homeFeed(StubData.Account account, Map<String, List<String>> params) {
        List<JsonObject> list = StubData.objects(data.articles);
        Set<Integer> interests;
        synchronized (account.tags) {
            interests = new LinkedHashSet<>(account.tags);
        }
        list.sort(Comparator.comparing((JsonObject a) -> !Collections.disjoint(ints(a.getAsJsonArray("tags")), interests))
                .reversed().thenComparing((JsonObject a) -> a.get("issue").getAsString(), Comparator.reverseOrder()));
        JsonObject injected = data.article(String.valueOf(first(params, "injectArticleId")));
        if (injected != null) {
            list.removeIf(a -> a.get("id").equals(injected.get("id")));
            list.add(0, injected);
        }
        boolean include = !"false".equalsIgnoreCase(first(params, "include"));
        return tokenPage(account, list, params, include, "items", "meta", "firstToken", "lastToken");
    }

    /** Articles of the titles named by the filter key: a cid, a category id, or any other key for every title. */
    private JsonObject publicationsFeed(StubData.Account account, String filterKey, Map<String, List<String>> params) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : newestFirst()) {
            JsonObject p = data.publication(a.get("cid").getAsString());
            boolean byCid = data.publication(filterKey) != null;
            boolean byCategory = filterKey.matches("\\d+") && data.filedUnder(p).contains(Long.parseLong(filterKey));
            if (byCid ? p.get("cid").getAsString().equalsIgnoreCase(filterKey) : (byCategory || !filterKey.matches("\\d+"))) {
                list.add(a);
            }
        }
        return tokenPage(account, list, params, true, "items", "meta", "firstToken", "lastToken");
    }

    /** Articles of the titles filed under a category (and in the given language, if any), by offset and limit. */
    private JsonObject categoryFeed(StubData.Account account, Long categoryId, String locale, Map<String, List<String>> params) {
        String language = locale == null ? null : locale.split("[-_]")[0].toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : newestFirst()) {
            JsonObject p = data.publication(a.get("cid").getAsString());
            if ((categoryId == null || data.filedUnder(p).contains(categoryId)) && (language == null || p.get("language").getAsString().equals(language))) {
                list.add(a);
            }
        }
        int offset = Math.max(0, parseInt(first(params, "offset"), 0));
        int limit = parseInt(first(params, "limit"), 20);
        JsonArray items = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + limit; i++) {
            items.add(block(account, list.get(i), true));
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.add("meta", StubServer.Http.meta(list.size(), offset, limit));
        return o;
    }

    /** A collection's articles (the profile must be the account's own, or the collection public), from startToken on. */
    private Response collectionItems(StubData.Account account, String profile, String key, Map<String, List<String>> params) {
        JsonObject collection = null;
        if (profile.equals(profileId(account)) && key.equals("all")) {
            // "all": every article the account's collections hold (the bookmarks screen's first choice)
            collection = new JsonObject();
            JsonArray all = new JsonArray();
            for (JsonObject c : collectionsOf(account)) {
                for (JsonElement e : c.getAsJsonArray("articles")) {
                    if (!all.contains(e)) all.add(e);
                }
            }
            collection.add("articles", all);
        } else if (profile.equals(profileId(account))) {
            collection = collection(account, key);
        } else if (data.collections.containsKey(profile)) {
            for (JsonObject c : data.collections.get(profile)) {
                if (c.get("id").getAsString().equals(key) && c.get("isPublic").getAsBoolean()) {
                    collection = c;
                }
            }
        }
        if (collection == null) {
            return json(Response.Status.NOT_FOUND, error("No collection " + key));
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : collection.getAsJsonArray("articles")) {
            JsonObject a = data.article(id.getAsString());
            if (a != null) {
                list.add(0, a); // the newest addition first
            }
        }
        Map<String, List<String>> paging = new LinkedHashMap<>(params);
        paging.put("token", params.containsKey("startToken") ? params.get("startToken") : List.of(""));
        return json(Response.Status.OK, tokenPage(account, list, paging, true, "Items", "Meta", "FirstToken", "LastToken"));
    }

    /** Articles sharing a tag with the given one, most shared tags first, by offset and limit. */
    private Response similars(StubData.Account account, String id, Map<String, List<String>> params) {
        JsonObject article = data.article(id);
        if (article == null) {
            return json(Response.Status.NOT_FOUND, error("No article " + id));
        }
        Set<Integer> tags = ints(article.getAsJsonArray("tags"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : newestFirst()) {
            if (!a.get("id").equals(article.get("id")) && !Collections.disjoint(ints(a.getAsJsonArray("tags")), tags)) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparing((JsonObject a) -> {
            Set<Integer> shared = ints(a.getAsJsonArray("tags"));
            shared.retainAll(tags);
            return shared.size();
        }).reversed());
        int offset = Math.max(0, parseInt(first(params, "offset"), 0));
        int limit = parseInt(first(params, "limit"), 20);
        JsonArray articles = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + limit; i++) {
            articles.add(upper(account, list.get(i), null));
        }
        JsonObject o = new JsonObject();
        o.add("Articles", articles);
        o.addProperty("TotalCount", list.size());
        return json(Response.Status.OK, o);
    }

    /** The top-news monitor: newest articles first, a page of pageSize after the given token (an article id). */
    private JsonObject monitor(StubData.Account account, Map<String, List<String>> params) {
        List<JsonObject> list = newestFirst();
        String token = first(params, "token");
        int from = 0;
        for (int i = 0; token != null && i < list.size(); i++) {
            if (list.get(i).get("id").getAsString().equals(token)) {
                from = i + 1;
            }
        }
        int size = parseInt(first(params, "pageSize"), 20);
        JsonArray articles = new JsonArray();
        String last = token == null ? "" : token;
        for (int i = from; i < list.size() && i < from + size; i++) {
            articles.add(upper(account, list.get(i), null));
            last = list.get(i).get("id").getAsString();
        }
        JsonObject o = new JsonObject();
        o.add("Articles", articles);
        o.addProperty("Token", last);
        return o;
    }

    /** Pages a list by tokens (article ids): direction 1 (default) after the token, -1 before it; no token: the start. */
    private JsonObject tokenPage(StubData.Account account, List<JsonObject> list, Map<String, List<String>> params,
            boolean include, String itemsKey, String metaKey, String firstKey, String lastKey) {
        int limit = parseInt(first(params, "limit"), 20);
        if (limit <= 0) {
            limit = 20;
        }
        String token = first(params, "token");
        int at = -1;
        for (int i = 0; token != null && i < list.size(); i++) {
            if (list.get(i).get("id").getAsString().equals(token)) {
                at = i;
            }
        }
        int from;
        int to;
        if (at < 0) {
            from = 0;
            to = Math.min(list.size(), limit);
        } else if (parseInt(first(params, "direction"), 1) < 0) {
            from = Math.max(0, at - limit);
            to = at;
        } else {
            from = at + 1;
            to = Math.min(list.size(), at + 1 + limit);
        }
        JsonArray items = new JsonArray();
        for (int i = from; i < to; i++) {
            items.add(block(account, list.get(i), include));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty(firstKey, from < to ? list.get(from).get("id").getAsString() : token);
        meta.addProperty(lastKey, from < to ? list.get(to - 1).get("id").getAsString() : token);
        meta.addProperty("totalCount", list.size());
        JsonObject o = new JsonObject();
        o.add(itemsKey, items);
        o.add(metaKey, meta);
        return o;
    }

    private JsonObject block(StubData.Account account, JsonObject article, boolean include) {
        JsonObject block = new JsonObject();
        block.addProperty("id", article.get("id").getAsString());
        block.addProperty("type", 1);
        block.addProperty("token", article.get("id").getAsString());
        if (include) {
            block.add("data", lower(account, article, null));
        }
        return block;
    }

    /**
     * fts/SearchArticles (query, offset, rowCount, orderBy Relevance|Date): the articles whose title, subtitle or
     * text hold every word of the query, each a flat article (the search reads its items as a block list); by relevance the most hits first (then the
     * newest), by date the newest first. continuationToken is the next page's offset; queryTokens are the query's
     * words.
     */
    private JsonObject searchArticles(StubData.Account account, Map<String, List<String>> params) {
        String query = first(params, "query") == null ? "" : first(params, "query").toLowerCase(Locale.ROOT);
        List<String> terms = new ArrayList<>();
        for (String t : query.split("\\s+")) {
            if (!t.isEmpty() && !terms.contains(t)) {
                terms.add(t);
            }
        }
        Map<JsonObject, Integer> hits = new java.util.HashMap<>();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : newestFirst()) {
            StringBuilder text = new StringBuilder(a.get("title").getAsString()).append(' ');
            if (a.has("subtitle")) {
                text.append(a.get("subtitle").getAsString()).append(' ');
            }
            for (String line : StubData.strings(a, "text")) {
                text.append(line).append(' ');
            }
            String haystack = text.toString().toLowerCase(Locale.ROOT);
            int count = 0;
            for (String t : terms) {
                int n = 0;
                for (int i = haystack.indexOf(t); i >= 0; i = haystack.indexOf(t, i + t.length())) {
                    n++;
                }
                if (n == 0) {
                    count = -1;
                    break;
                }
                count += n;
            }
            if (!terms.isEmpty() && count > 0) {
                found.add(a);
                hits.put(a, count);
            }
        }
        if (!"Date".equalsIgnoreCase(first(params, "orderBy"))) {
            found.sort((a, b) -> hits.get(b) - hits.get(a)); // stable: the newest first among equals
        }
        int offset = Math.max(0, parseInt(first(params, "offset"), 0));
        int rowCount = Math.max(0, parseInt(first(params, "rowCount"), 20));
        JsonArray items = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + rowCount; i++) {
            JsonObject entry = lower(account, found.get(i), null);
            entry.remove("section"); // a block list's "section" is the feed section an entry opens, not the page's
            entry.addProperty("text", String.join(" ", StubData.strings(found.get(i), "text"))); // the text the query hit
            items.add(entry);
        }
        JsonArray tokens = new JsonArray();
        terms.forEach(tokens::add);
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("continuationToken", Math.min(found.size(), offset + rowCount));
        o.add("queryTokens", tokens);
        return o;
    }

    private List<JsonObject> newestFirst() {
        List<JsonObject> list = StubData.objects(data.articles);
        list.sort(Comparator.comparing((JsonObject a) -> a.get("issue").getAsString()).reversed()
                .thenComparing(a -> a.get("page").getAsInt()));
        return list;
    }

    // ------------------------------------------------------------------------------------------------------------
    // Articles

    /** articles/GetItems: the asked articles (a comma list, trailing comma allowed) in the capitalised shape. */
    private JsonObject getItems(StubData.Account account, String ids) {
        JsonArray articles = new JsonArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject a = data.article(id.trim());
            if (a != null) {
                articles.add(upper(account, a, null));
            }
        }
        JsonObject o = new JsonObject();
        o.add("Articles", articles);
        return o;
    }

    /** v1/articles/{id}: the article with its full text, for an account that may read its issue. */
    private Response article(StubData.Account account, String id) {
        JsonObject a = data.article(id);
        if (a == null) {
            return json(Response.Status.NOT_FOUND, error("No article " + id));
        }
        if (!data.licensed(account, data.publication(a.get("cid").getAsString()), a.get("issue").getAsString())) {
            return json(Response.Status.FORBIDDEN, error("No licence for this issue"));
        }
        return json(Response.Status.OK, lower(account, a, null));
    }

    /** v1/articles?ids=a,b,&lang=xx: the articles translated into the language. */
    private JsonObject translated(StubData.Account account, String ids, String lang) {
        JsonArray items = new JsonArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject a = data.article(id.trim());
            if (a != null) {
                items.add(lower(account, a, lang));
            }
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.add("meta", StubServer.Http.meta(items.size(), 0, items.size()));
        return o;
    }

    /**
     * The lower-case shape (v1/*): the text only when the account may read the issue (else shortContent); translated
     * word by word when lang differs from the article's language and the data set has a word table for the pair.
     */
    JsonObject lower(StubData.Account account, JsonObject a, String lang) {
        JsonObject p = data.publication(a.get("cid").getAsString());
        String date = a.get("issue").getAsString();
        String language = p.get("language").getAsString();
        JsonObject words = table(language, lang);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.get("id").getAsString());
        o.addProperty("title", translate(a.get("title").getAsString(), words));
        o.addProperty("subtitle", translate(a.get("subtitle").getAsString(), words));
        o.addProperty("author", a.get("author").getAsString());
        JsonArray bylines = new JsonArray();
        bylines.add(a.get("author").getAsString());
        o.add("bylines", bylines);
        o.addProperty("section", a.get("section").getAsString());
        o.addProperty("language", words != null ? lang : language);
        o.addProperty("originalLanguage", language);
        o.add("issue", issue(p, a));
        JsonObject publication = new JsonObject();
        publication.addProperty("name", p.get("title").getAsString());
        publication.addProperty("cid", p.get("cid").getAsString());
        publication.addProperty("profileId", p.get("id").getAsLong());
        o.add("publication", publication);
        JsonArray text = a.getAsJsonArray("text");
        o.addProperty("shortContent", translate(text.get(0).getAsString(), words));
        boolean licensed = data.licensed(account, p, date);
        if (licensed) {
            JsonArray paragraphs = new JsonArray();
            for (JsonElement t : text) {
                JsonObject paragraph = new JsonObject();
                paragraph.addProperty("type", "text");
                paragraph.addProperty("text", translate(t.getAsString(), words));
                paragraphs.add(paragraph);
            }
            o.add("paragraphs", paragraphs);
        }
        o.add("images", a.has("images") ? a.getAsJsonArray("images") : new JsonArray()); // id, caption, width, height
        o.add("videos", new JsonArray());
        o.addProperty("rate", rate(a));
        JsonObject comments = new JsonObject();
        comments.addProperty("count", posts(a.get("id").getAsString()).size());
        o.add("comments", comments);
        o.add("votes", votes(account, a.get("id").getAsString()));
        o.addProperty("access", licensed ? 2 : 0);
        return o;
    }

    /** The capitalised shape (articles/*), translated like lower(). */
    JsonObject upper(StubData.Account account, JsonObject a, String lang) {
        JsonObject p = data.publication(a.get("cid").getAsString());
        String language = p.get("language").getAsString();
        JsonObject words = table(language, lang);
        String id = a.get("id").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("Id", id);
        o.addProperty("ArticleId", id);
        o.addProperty("ArticleType", p.get("free").getAsBoolean() ? 1 : 0);
        o.addProperty("Title", translate(a.get("title").getAsString(), words));
        o.addProperty("Subtitle", translate(a.get("subtitle").getAsString(), words));
        o.addProperty("Byline", a.get("author").getAsString());
        o.add("Issue", issue(p, a));
        JsonArray blocks = new JsonArray();
        JsonArray text = a.getAsJsonArray("text");
        boolean licensed = data.licensed(account, p, a.get("issue").getAsString());
        for (int i = 0; i < (licensed ? text.size() : 1); i++) {
            JsonObject block = new JsonObject();
            block.addProperty("Role", "text");
            block.addProperty("Text", translate(text.get(i).getAsString(), words));
            blocks.add(block);
        }
        o.add("Blocks", blocks);
        o.add("Images", a.has("images") ? a.getAsJsonArray("images") : new JsonArray());
        o.add("Videos", new JsonArray());
        o.addProperty("Rate", rate(a));
        JsonObject votes = votes(account, id);
        o.addProperty("LikeItVotes", votes.get("likes").getAsInt());
        o.addProperty("HateItVotes", votes.get("dislikes").getAsInt());
        o.addProperty("CurrentUserVote", votes.get("userVote").getAsInt());
        o.addProperty("PostsCount", posts(id).size());
        o.addProperty("PageName", String.valueOf(a.get("page").getAsInt()));
        o.addProperty("Page", a.get("page").getAsInt());
        o.addProperty("Section", a.get("section").getAsString());
        o.addProperty("Language", words != null ? lang : language);
        o.addProperty("OriginalLanguage", language);
        return o;
    }

    private static JsonObject issue(JsonObject p, JsonObject a) {
        JsonObject paper = new JsonObject();
        paper.addProperty("name", p.get("title").getAsString());
        paper.addProperty("cid", p.get("cid").getAsString());
        JsonObject page = new JsonObject();
        page.addProperty("name", String.valueOf(a.get("page").getAsInt()));
        page.addProperty("number", a.get("page").getAsInt());
        JsonObject issue = new JsonObject();
        issue.addProperty("version", 1);
        issue.addProperty("date", a.get("issue").getAsString() + "T00:00:00");
        issue.add("newspaper", paper);
        issue.add("page", page);
        return issue;
    }

    /** The rating: likes minus dislikes of every account, plus the number of comments. */
    private double rate(JsonObject a) {
        JsonObject all = votes(null, a.get("id").getAsString());
        return all.get("likes").getAsInt() - all.get("dislikes").getAsInt() + posts(a.get("id").getAsString()).size();
    }

    /** Likes and dislikes over every account, and the asking account's own vote. */
    private JsonObject votes(StubData.Account account, String id) {
        int likes = 0;
        int dislikes = 0;
        for (StubData.Account other : data.accounts.values()) {
            int v = other.votes.getOrDefault("article-" + id, 0);
            likes += v > 0 ? 1 : 0;
            dislikes += v < 0 ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("likes", likes);
        o.addProperty("dislikes", dislikes);
        o.addProperty("userVote", account == null ? 0 : account.votes.getOrDefault("article-" + id, 0));
        return o;
    }

    /** social/vote?id=&vote=: 1 likes, -1 dislikes, 0 takes the vote back; the answer is the new count. */
    private Response vote(StubData.Account account, String id, int vote) {
        if (id == null || data.article(id) == null) {
            return json(Response.Status.NOT_FOUND, error("No article " + id));
        }
        if (vote == 0) {
            account.votes.remove("article-" + id);
        } else {
            account.votes.put("article-" + id, Integer.signum(vote));
        }
        return json(Response.Status.OK, votes(account, id));
    }

    /** The word table from the article's language to lang, or null (no translation asked, or none in the data). */
    private JsonObject table(String from, String lang) {
        if (lang == null || lang.isEmpty()) {
            return null;
        }
        String to = lang.split("[-_]")[0].toLowerCase(Locale.ROOT);
        if (to.equals(from) || !data.translations.has(from) || !data.translations.getAsJsonObject(from).has(to)) {
            return null;
        }
        return data.translations.getAsJsonObject(from).getAsJsonObject(to);
    }

    /** Replaces each word found in the table (kept capitalised where it was); other words stay as they are. */
    private static String translate(String text, JsonObject words) {
        if (words == null) {
            return text;
        }
        Matcher m = Pattern.compile("[\\p{L}']+").matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String word = m.group();
            JsonElement t = words.get(word.toLowerCase(Locale.ROOT));
            String out = word;
            if (t != null) {
                out = t.getAsString();
                if (Character.isUpperCase(word.charAt(0))) {
                    out = Character.toUpperCase(out.charAt(0)) + out.substring(1);
                }
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(out));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // ------------------------------------------------------------------------------------------------------------
    // Comments

    private List<JsonObject> posts(String articleId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : data.comments) {
            if (c.get("articleId").getAsString().equals(articleId)) {
                list.add(c);
            }
        }
        return list;
    }

    private JsonObject post(String postId) {
        for (JsonObject c : data.comments) {
            if (c.get("postId").getAsString().equals(postId)) {
                return c;
            }
        }
        return null;
    }

    /** articlecomments/GetArticleThread: {comments: {ArticleId, ArticleTitle, IssueId, votes, Posts[], PostsCount}}. */
    private Response thread(StubData.Account account, String articleId) {
        JsonObject a = articleId == null ? null : data.article(articleId);
        if (a == null) {
            return json(Response.Status.NOT_FOUND, error("No article " + articleId));
        }
        JsonObject p = data.publication(a.get("cid").getAsString());
        JsonObject votes = votes(account, articleId);
        JsonObject t = new JsonObject();
        t.addProperty("ArticleId", articleId);
        t.addProperty("ArticleTitle", a.get("title").getAsString());
        t.addProperty("IssueId", issueId(p, a));
        t.addProperty("LikeItVotes", votes.get("likes").getAsInt());
        t.addProperty("HateItVotes", votes.get("dislikes").getAsInt());
        t.addProperty("CurrentArticleVote", votes.get("userVote").getAsInt());
        JsonArray posts = new JsonArray();
        int count = 0;
        for (JsonObject c : posts(articleId)) {
            posts.add(postDto(account, c));
            count += c.has("deleted") && c.get("deleted").getAsBoolean() ? 0 : 1;
        }
        t.addProperty("PostsCount", count);
        t.add("Posts", posts);
        JsonObject o = new JsonObject();
        o.add("comments", t);
        return json(Response.Status.OK, o);
    }

    private static String issueId(JsonObject p, JsonObject a) {
        return p.get("cid").getAsString() + a.get("issue").getAsString().replace("-", "") + "00000000001001";
    }

    private JsonObject postDto(StubData.Account account, JsonObject c) {
        String postId = c.get("postId").getAsString();
        boolean deleted = c.has("deleted") && c.get("deleted").getAsBoolean();
        JsonObject o = new JsonObject();
        o.addProperty("PostId", postId);
        o.addProperty("IsDeleted", deleted);
        o.addProperty("ParentPostId", c.get("parentPostId").getAsString());
        o.addProperty("RawText", deleted ? "" : c.get("text").getAsString());
        o.add("CommentKey", null);
        JsonObject user = userById(c.get("user").getAsInt());
        o.addProperty("UserAccountNumber", c.get("user").getAsLong());
        JsonObject profile = new JsonObject();
        profile.addProperty("Nickname", user == null ? "reader" : user.get("firstName").getAsString() + " " + user.get("lastName").getAsString());
        profile.addProperty("ProfileId", "u" + c.get("user").getAsInt());
        profile.addProperty("PhotoUrl", "");
        profile.addProperty("IsProfilePrivate", false);
        profile.addProperty("FollowedByCurrentUser", false);
        profile.addProperty("IsCurrentUser", account.user != null && account.user.get("id").getAsInt() == c.get("user").getAsInt());
        o.add("UserProfile", profile);
        o.addProperty("PostTimeStamp", c.get("time").getAsLong() * 1000); // the data keeps seconds, the answer milliseconds
        int likes = 0;
        int hates = 0;
        for (StubData.Account other : data.accounts.values()) {
            int v = other.votes.getOrDefault("post-" + postId, 0);
            likes += v > 0 ? 1 : 0;
            hates += v < 0 ? 1 : 0;
        }
        o.addProperty("LikeItVotes", likes);
        o.addProperty("HateItVotes", hates);
        o.addProperty("CurrentVote", account.votes.getOrDefault("post-" + postId, 0));
        JsonArray artifacts = new JsonArray();
        if (c.has("fileIds")) {
            for (JsonElement f : c.getAsJsonArray("fileIds")) {
                String fileId = f.getAsString();
                JsonObject artifact = new JsonObject();
                artifact.addProperty("ArtifactId", fileId.matches("\\d{1,18}") ? Long.parseLong(fileId) : fileId.hashCode() & 0x7fffffffL);
                artifact.addProperty("ObjectId", fileId);
                artifact.addProperty("PreviewUrl", StubServer.baseUrl() + "imageserver/v1/image/file-" + fileId);
                JsonObject preview = new JsonObject();
                preview.addProperty("Width", 300);
                preview.addProperty("Height", 200);
                artifact.add("PreviewMeta", preview);
                artifacts.add(artifact);
            }
        }
        o.add("Artifacts", artifacts);
        return o;
    }

    private JsonObject userById(int id) {
        for (JsonObject u : StubData.objects(data.users)) {
            if (u.get("id").getAsInt() == id) {
                return u;
            }
        }
        return null;
    }

    /** PostComment / EditComment (form: issueId, articleId, subject, text, parentPostId, fileIds): the new thread. */
    private Response postComment(StubData.Account account, boolean edit, Map<String, List<String>> form) {
        if (account.user == null) {
            return json(Response.Status.UNAUTHORIZED, error("Sign in to comment"));
        }
        String articleId = first(form, "articleId");
        String text = first(form, "text");
        if (articleId == null || data.article(articleId) == null || text == null || text.trim().isEmpty()) {
            return json(Response.Status.BAD_REQUEST, error("An article and a text are required"));
        }
        String parent = first(form, "parentPostId");
        JsonArray files = new JsonArray();
        if (form.get("fileIds") != null) {
            for (String f : form.get("fileIds")) {
                files.add(f);
            }
        }
        if (edit) {
            JsonObject post = parent == null ? null : post(parent);
            if (post == null || post.get("user").getAsInt() != account.user.get("id").getAsInt()) {
                return json(Response.Status.FORBIDDEN, error("Only the author may edit a comment"));
            }
            post.addProperty("text", text);
            post.add("fileIds", files);
        } else {
            JsonObject post = new JsonObject();
            int next = 9001;
            for (JsonObject c : data.comments) {
                next = Math.max(next, c.get("postId").getAsInt() + 1);
            }
            post.addProperty("postId", next);
            post.addProperty("articleId", Integer.parseInt(articleId));
            post.addProperty("parentPostId", parent == null || post(parent) == null ? 0 : Integer.parseInt(parent));
            post.addProperty("user", account.user.get("id").getAsInt());
            post.addProperty("time", System.currentTimeMillis() / 1000);
            post.addProperty("text", text);
            post.add("fileIds", files);
            data.comments.add(post);
        }
        return thread(account, articleId);
    }

    /** DeleteComment (form: issueId, articleId, postId): the author's comment is marked deleted. */
    private Response deleteComment(StubData.Account account, Map<String, List<String>> form) {
        JsonObject post = first(form, "postId") == null ? null : post(first(form, "postId"));
        if (post == null) {
            return json(Response.Status.NOT_FOUND, error("No comment " + first(form, "postId")));
        }
        if (account.user == null || post.get("user").getAsInt() != account.user.get("id").getAsInt()) {
            return json(Response.Status.FORBIDDEN, error("Only the author may delete a comment"));
        }
        post.addProperty("deleted", true);
        JsonObject o = new JsonObject();
        o.addProperty("Result", "OK");
        return json(Response.Status.OK, o);
    }

    /** VoteForPost?postId=&vote=: the post with its new counts. */
    private Response voteForPost(StubData.Account account, String postId, int vote) {
        JsonObject post = postId == null ? null : post(postId);
        if (post == null) {
            return json(Response.Status.NOT_FOUND, error("No comment " + postId));
        }
        if (vote == 0) {
            account.votes.remove("post-" + postId);
        } else {
            account.votes.put("post-" + postId, Integer.signum(vote));
        }
        return json(Response.Status.OK, postDto(account, post));
    }

    /** Form fields from an application/x-www-form-urlencoded body, else the query. */
    private static Map<String, List<String>> form(String body, Map<String, List<String>> query) {
        if (body == null || body.isEmpty()) {
            return query;
        }
        Map<String, List<String>> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return form;
    }

    // ------------------------------------------------------------------------------------------------------------
    // Collections

    /** The account's profile id: the user's, or the device account's activation number. */
    static String profileId(StubData.Account account) {
        return account.user != null ? "u" + account.user.get("id").getAsInt() : account.activationNumber;
    }

    private List<JsonObject> collectionsOf(StubData.Account account) {
        return data.collections.computeIfAbsent(profileId(account), k -> {
            List<JsonObject> list = new CopyOnWriteArrayList<>();
            JsonObject readLater = new JsonObject();
            readLater.addProperty("id", "readlater");
            readLater.addProperty("name", "read later");
            readLater.addProperty("isPublic", false);
            readLater.addProperty("type", 1);
            readLater.add("articles", new JsonArray());
            list.add(readLater);
            return list;
        });
    }

    private JsonObject collection(StubData.Account account, String id) {
        for (JsonObject c : collectionsOf(account)) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject collectionDto(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsString());
        o.addProperty("name", c.get("name").getAsString());
        o.addProperty("isPublic", c.get("isPublic").getAsBoolean());
        o.addProperty("type", c.get("type").getAsInt());
        o.addProperty("contentCount", String.valueOf(c.getAsJsonArray("articles").size()));
        return o;
    }

    /**
     * collections/: GET lists ({"collections":[...]}), POST creates ({name, isPublic}); collections/{id}/: PUT renames,
     * DELETE removes.
     */
    private Response collections(Method method, StubData.Account account, String id, String body) {
        List<JsonObject> list = collectionsOf(account);
        if (id == null) {
            if (method == Method.POST) {
                JsonObject request = object(body);
                if (!request.has("name") || request.get("name").getAsString().trim().isEmpty()) {
                    return json(Response.Status.BAD_REQUEST, error("A collection needs a name"));
                }
                JsonObject c = new JsonObject();
                int next = 1;
                for (JsonObject other : list) {
                    if (other.get("id").getAsString().matches("\\d+")) {
                        next = Math.max(next, Integer.parseInt(other.get("id").getAsString()) + 1);
                    }
                }
                c.addProperty("id", String.valueOf(next));
                c.addProperty("name", request.get("name").getAsString().trim());
                c.addProperty("isPublic", request.has("isPublic") && request.get("isPublic").getAsBoolean());
                c.addProperty("type", 2);
                c.add("articles", new JsonArray());
                list.add(c);
                return json(Response.Status.OK, collectionDto(c));
            }
            JsonArray items = new JsonArray();
            for (JsonObject c : list) {
                items.add(collectionDto(c));
            }
            JsonObject o = new JsonObject();
            o.add("collections", items);
            return json(Response.Status.OK, o);
        }
        JsonObject c = collection(account, id);
        if (c == null) {
            return json(Response.Status.NOT_FOUND, error("No collection " + id));
        }
        if (method == Method.DELETE) {
            if (c.get("type").getAsInt() == 1) {
                return json(Response.Status.FORBIDDEN, error("The read-later collection stays"));
            }
            list.remove(c);
            return json(Response.Status.OK, new JsonObject());
        }
        if (method == Method.PUT || method == Method.POST) {
            JsonObject request = object(body);
            if (request.has("name") && !request.get("name").getAsString().trim().isEmpty()) {
                c.addProperty("name", request.get("name").getAsString().trim());
            }
            if (request.has("isPublic")) {
                c.addProperty("isPublic", request.get("isPublic").getAsBoolean());
            }
        }
        return json(Response.Status.OK, collectionDto(c));
    }

    /**
     * commands/ (the command API the app uses for collections while its REST API is off, app.collection.CollectionApi):
     * {"command": "CreateCollection"|"UpdateCollection", "params": {title, is_public[, collection_id]}} does what
     * collections/ does with {name, isPublic} and answers the same collection ({"id", ...}).
     */
    private Response command(StubData.Account account, JsonObject request) {
        String name = request.has("command") ? request.get("command").getAsString() : "";
        JsonObject params = request.has("params") && request.get("params").isJsonObject() ? request.getAsJsonObject("params") : new JsonObject();
        JsonObject rest = new JsonObject();
        if (params.has("title")) {
            rest.add("name", params.get("title"));
        }
        if (params.has("is_public")) {
            rest.add("isPublic", params.get("is_public"));
        }
        if (name.equals("CreateCollection")) {
            return collections(Method.POST, account, null, rest.toString());
        }
        if (name.equals("UpdateCollection") && params.has("collection_id") && !params.get("collection_id").isJsonNull()) {
            return collections(Method.PUT, account, params.get("collection_id").getAsString(), rest.toString());
        }
        return json(Response.Status.BAD_REQUEST, error("Unsupported command " + name));
    }

    /** v1/articles/{id}/collections/?isPublic=true: every reader's public collections that hold the article. */
    private Response publicCollections(String articleId) {
        if (data.article(articleId) == null) {
            return json(Response.Status.NOT_FOUND, error("No article " + articleId));
        }
        JsonArray items = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : data.collections.entrySet()) {
            for (JsonObject c : e.getValue()) {
                boolean holds = false;
                for (JsonElement id : c.getAsJsonArray("articles")) {
                    holds |= id.getAsString().equals(articleId);
                }
                if (holds && c.get("isPublic").getAsBoolean()) {
                    JsonObject o = collectionDto(c);
                    o.addProperty("profileId", e.getKey());
                    items.add(o);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("collections", items);
        return json(Response.Status.OK, o);
    }

    /**
     * v1/articles/{id}/collections/: {"collections":[{id}]} of those holding the article. PUT or POST with the same
     * shape puts the article in exactly those; DELETE takes it out of all of them.
     */
    private Response articleCollections(Method method, StubData.Account account, String articleId, String body) {
        if (data.article(articleId) == null) {
            return json(Response.Status.NOT_FOUND, error("No article " + articleId));
        }
        Set<String> wanted = null;
        if (method == Method.DELETE) {
            wanted = new LinkedHashSet<>();
        } else if (method == Method.PUT || method == Method.POST) {
            wanted = new LinkedHashSet<>();
            JsonObject request = object(body);
            if (request.has("collections")) {
                for (JsonElement e : request.getAsJsonArray("collections")) {
                    String id = e.getAsJsonObject().get("id").getAsString();
                    if (collection(account, id) == null) {
                        return json(Response.Status.BAD_REQUEST, error("No collection " + id));
                    }
                    wanted.add(id);
                }
            }
        }
        JsonArray holding = new JsonArray();
        for (JsonObject c : collectionsOf(account)) {
            JsonArray articles = c.getAsJsonArray("articles");
            boolean has = false;
            for (JsonElement e : articles) {
                has |= e.getAsString().equals(articleId);
            }
            if (wanted != null && wanted.contains(c.get("id").getAsString()) && !has) {
                articles.add(articleId);
                has = true;
            } else if (wanted != null && !wanted.contains(c.get("id").getAsString()) && has) {
                JsonArray kept = new JsonArray();
                for (JsonElement e : articles) {
                    if (!e.getAsString().equals(articleId)) {
                        kept.add(e);
                    }
                }
                c.add("articles", kept);
                has = false;
            }
            if (has) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.get("id").getAsString());
                holding.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("collections", holding);
        return json(Response.Status.OK, o);
    }

    // ------------------------------------------------------------------------------------------------------------

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(path);
        return m.matches() ? m : null;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static JsonObject object(String body) {
        if (body == null || body.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(body);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }
}
