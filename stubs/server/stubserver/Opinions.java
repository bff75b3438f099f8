// Part of the content server's stand-in (stubs/server): the opinions map. An opinion is a comment on an article
// (comments.json) that carries the place it was written at ("lat", "lng"); its trends are the display names of its
// article's tags. The map's requests give the visible region (northEast/southWest corners) and the zoom level and
// filter by a search pattern (opinionsFilter, in the text) or a trend (trendsFilter); the lists page by offset/count.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.Http.error;
import static stubserver.StubServer.Http.first;
import static stubserver.StubServer.Http.json;
import static stubserver.StubServer.Http.parseDouble;
import static stubserver.StubServer.Http.parseInt;

final class Opinions {
    private static final double EARTH_RADIUS_M = 6371000;

    private final StubData data;

    Opinions(StubData data) {
        this.data = data;
    }

    /** Answers an opinions request (path without the base), or null when the path is not one of them. */
    Response serve(Method method, String path, Map<String, List<String>> params, String body, StubData.Account account) {
        switch (path.toLowerCase(Locale.ROOT)) {
            case "opinions/opinions": {
                JsonArray page = new JsonArray();
                for (JsonObject c : page(matching(params), params)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("ArticleId", c.get("articleId").getAsString());
                    item.addProperty("Content", c.get("text").getAsString());
                    page.add(item);
                }
                return json(Response.Status.OK, page);
            }
            case "opinions/leaders": {
                // the trends of the matching opinions, the most discussed first
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (JsonObject c : matching(params)) {
                    for (String trend : trends(c)) {
                        counts.merge(trend, 1, Integer::sum);
                    }
                }
                List<Map.Entry<String, Integer>> leaders = new ArrayList<>(counts.entrySet());
                leaders.sort((a, b) -> b.getValue() - a.getValue());
                JsonArray page = new JsonArray();
                for (Map.Entry<String, Integer> e : page(leaders, params)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("Trend", e.getKey());
                    item.addProperty("OpinionsCount", e.getValue());
                    page.add(item);
                }
                return json(Response.Status.OK, page);
            }
            case "opinions/opinionsonlinemap":
            case "opinions/opinionsofflinemap":
                return json(Response.Status.OK, circles(matching(params), parseInt(first(params, "zoomLevel"), 10)));
            case "opinions/addopinionhistory": {
                if (method != Method.POST) {
                    return json(Response.Status.METHOD_NOT_ALLOWED, error("POST the search pattern"));
                }
                JsonObject request = Articles.object(body);
                if (!request.has("pattern")) {
                    return json(Response.Status.BAD_REQUEST, error("pattern is required"));
                }
                account.opinionHistory.add(request.get("pattern").getAsString());
                return json(Response.Status.OK, new JsonObject());
            }
            case "v1/opinions": {
                // a reader's opinion (the flow's editor): kept as a top-level comment on its article (0: none), so the
                // article's thread shows it; the stored opinion is the answer
                if (method != Method.POST) {
                    return json(Response.Status.METHOD_NOT_ALLOWED, error("POST the opinion"));
                }
                if (account.user == null) {
                    return json(Response.Status.UNAUTHORIZED, error("Sign in to give an opinion"));
                }
                JsonObject request = Articles.object(body);
                String content = request.has("content") && !request.get("content").isJsonNull() ? request.get("content").getAsString() : "";
                if (content.trim().isEmpty()) {
                    return json(Response.Status.BAD_REQUEST, error("content is required"));
                }
                String articleId = request.has("articleId") && !request.get("articleId").isJsonNull() ? request.get("articleId").getAsString() : null;
                if (articleId != null && data.article(articleId) == null) {
                    return json(Response.Status.NOT_FOUND, error("No article " + articleId));
                }
                JsonObject post = new JsonObject();
                int next = 9001;
                for (JsonObject c : data.comments) {
                    next = Math.max(next, c.get("postId").getAsInt() + 1);
                }
                post.addProperty("postId", next);
                post.addProperty("articleId", articleId == null ? 0 : Integer.parseInt(articleId));
                post.addProperty("parentPostId", 0);
                post.addProperty("user", account.user.get("id").getAsInt());
                post.addProperty("time", System.currentTimeMillis() / 1000);
                post.addProperty("text", content);
                post.add("fileIds", new JsonArray());
                data.comments.add(post);
                JsonObject answer = new JsonObject();
                answer.addProperty("id", next);
                answer.addProperty("articleId", articleId);
                answer.addProperty("content", content);
                answer.addProperty("time", post.get("time").getAsLong());
                return json(Response.Status.OK, answer);
            }
            default:
                return null;
        }
    }

    /** The placed opinions inside the region and the filter, the newest first. */
    private List<JsonObject> matching(Map<String, List<String>> params) {
        double neLat = parseDouble(first(params, "northEastLat"), 90);
        double neLng = parseDouble(first(params, "northEastLng"), 180);
        double swLat = parseDouble(first(params, "southWestLat"), -90);
        double swLng = parseDouble(first(params, "southWestLng"), -180);
        String pattern = first(params, "opinionsFilter");
        String trend = first(params, "trendsFilter");
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject c : data.comments) {
            if (!c.has("lat") || !c.has("lng")) {
                continue;
            }
            double lat = c.get("lat").getAsDouble();
            double lng = c.get("lng").getAsDouble();
            // a region across the 180th meridian has its south-west longitude east of its north-east one
            boolean inLng = swLng <= neLng ? lng >= swLng && lng <= neLng : lng >= swLng || lng <= neLng;
            if (lat < swLat || lat > neLat || !inLng) {
                continue;
            }
            if (pattern != null && !pattern.isEmpty()
                    && !c.get("text").getAsString().toLowerCase(Locale.ROOT).contains(pattern.toLowerCase(Locale.ROOT))) {
                continue;
            }
            if (pattern == null || pattern.isEmpty()) {
                if (trend != null && !trend.isEmpty() && !trends(c).contains(trend)) {
                    continue;
                }
            }
            result.add(c);
        }
        result.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return result;
    }

    /** The display names of the tags of the opinion's article. */
    private List<String> trends(JsonObject comment) {
        List<String> names = new ArrayList<>();
        JsonObject article = data.article(comment.get("articleId").getAsString());
        if (article != null && article.has("tags")) {
            for (JsonElement id : article.getAsJsonArray("tags")) {
                for (JsonObject t : StubData.objects(data.tags)) {
                    if (t.get("id").getAsInt() == id.getAsInt()) {
                        names.add(t.get("displayName").getAsString());
                    }
                }
            }
        }
        return names;
    }

    /**
     * The opinions grouped into circles: those in one cell of a grid as fine as the zoom level (a cell is about
     * 64 screen pixels) share a circle around their mean place, wide enough to hold them all.
     */
    private static JsonArray circles(List<JsonObject> opinions, int zoomLevel) {
        double cell = 360.0 / Math.pow(2, Math.max(0, zoomLevel)) / 4;
        Map<String, List<JsonObject>> cells = new LinkedHashMap<>();
        for (JsonObject c : opinions) {
            String key = Math.floor(c.get("lat").getAsDouble() / cell) + ":" + Math.floor(c.get("lng").getAsDouble() / cell);
            cells.computeIfAbsent(key, k -> new ArrayList<>()).add(c);
        }
        JsonArray result = new JsonArray();
        for (List<JsonObject> group : cells.values()) {
            double lat = 0;
            double lng = 0;
            for (JsonObject c : group) {
                lat += c.get("lat").getAsDouble();
                lng += c.get("lng").getAsDouble();
            }
            lat /= group.size();
            lng /= group.size();
            // at least a tenth of a cell, so a single opinion is still a visible circle
            double radius = Math.toRadians(cell) * EARTH_RADIUS_M * Math.cos(Math.toRadians(lat)) / 10;
            for (JsonObject c : group) {
                radius = Math.max(radius, distance(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble()));
            }
            JsonObject center = new JsonObject();
            center.addProperty("Lat", lat);
            center.addProperty("Lng", lng);
            JsonObject circle = new JsonObject();
            circle.add("Center", center);
            circle.addProperty("Radius", Math.round(radius));
            result.add(circle);
        }
        return result;
    }

    /** The great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The items from offset on, count of them (20 when not given). */
    private static <T> List<T> page(List<T> items, Map<String, List<String>> params) {
        int offset = Math.max(0, parseInt(first(params, "offset"), 0));
        int count = Math.max(0, parseInt(first(params, "count"), 20));
        return offset >= items.size() ? new ArrayList<>() : new ArrayList<>(items.subList(offset, Math.min(items.size(), offset + count)));
    }
}
