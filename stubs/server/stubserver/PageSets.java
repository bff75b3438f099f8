// Part of the content server's stand-in (stubs/server): page sets. A page set is a reader's selection of pages of one
// issue (app.data.PageSetRequests, app.article.IssueLayout.fetchPageSets): POST v1/pagesets/ {issue, pages} makes one
// and answers it as {id, issue, pages}; GET v1/pagesets/<id> gives it back, a PUT/POST to it replaces its pages;
// GET v1/pagesets/<id>/directlink/ is its shareable link (a JSON string); GET v1/issues/<issue>/pagesets lists the
// account's page sets of that issue (an array, empty for none).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.Http.error;
import static stubserver.StubServer.Http.json;

final class PageSets {
    private static final Pattern ISSUE_SETS = Pattern.compile("v1/issues/([^/]+)/pagesets/?", Pattern.CASE_INSENSITIVE);
    private static final Pattern ONE_SET = Pattern.compile("v1/pagesets/([^/]+)(/directlink)?/?", Pattern.CASE_INSENSITIVE);

    /** Every page set by id, each with the account that made it. */
    private final Map<String, JsonObject> sets = new ConcurrentHashMap<>();
    private final Map<String, StubData.Account> owners = new ConcurrentHashMap<>();

    /** Answers a page set request (path without the base), or null when the path is not one of them. */
    Response serve(Method method, String path, String body, StubData.Account account) {
        Matcher m = ISSUE_SETS.matcher(path);
        if (m.matches()) {
            String issue = decode(m.group(1));
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonObject> e : sets.entrySet()) {
                if (owners.get(e.getKey()) == account && issue.equals(e.getValue().get("issue").getAsString())) {
                    list.add(e.getValue().deepCopy());
                }
            }
            return json(Response.Status.OK, list);
        }
        if (path.matches("(?i)v1/pagesets/?") && method == Method.POST) {
            JsonObject request = Articles.object(body);
            if (!request.has("issue") || !request.has("pages") || !request.get("pages").isJsonArray()) {
                return json(Response.Status.BAD_REQUEST, error("issue and pages are required"));
            }
            JsonObject set = new JsonObject();
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            set.addProperty("id", id);
            set.addProperty("issue", request.get("issue").getAsString());
            set.add("pages", request.getAsJsonArray("pages").deepCopy());
            sets.put(id, set);
            owners.put(id, account);
            return json(Response.Status.OK, set.deepCopy());
        }
        m = ONE_SET.matcher(path);
        if (!m.matches()) {
            return null;
        }
        JsonObject set = sets.get(decode(m.group(1)));
        if (set == null) {
            return json(Response.Status.NOT_FOUND, error("No page set " + m.group(1)));
        }
        if (m.group(2) != null) {
            return json(Response.Status.OK, new JsonPrimitive(StubServer.baseUrl() + "pagesets/" + set.get("id").getAsString()));
        }
        if (method == Method.PUT || method == Method.POST) {
            JsonObject request = Articles.object(body);
            if (owners.get(set.get("id").getAsString()) != account || !request.has("pages") || !request.get("pages").isJsonArray()) {
                return json(Response.Status.BAD_REQUEST, error("The own page set and its pages are required"));
            }
            set.add("pages", request.getAsJsonArray("pages").deepCopy());
        }
        return json(Response.Status.OK, set.deepCopy());
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
