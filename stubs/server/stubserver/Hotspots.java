// Part of the content server's stand-in (stubs/server): the hotspot map (SponsorshipManager/*). A hotspot is a place
// (hotspots.json) where titles are sponsored ("titles": their CIDs); the map's requests give the zoom level, the
// visible region (northEast/southWest corners), the reader's place (myLat/myLng, optional) and a search pattern (a
// sponsored title's CID, or words of the place's title or address). Distances are in metres from the reader's place.
// The sponsor's banner and titles (GetDalravan, GetNotificationTitles) come from services.json "sponsorship".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.Http.first;
import static stubserver.StubServer.Http.json;
import static stubserver.StubServer.Http.parseDouble;
import static stubserver.StubServer.Http.parseInt;

final class Hotspots {
    private static final double EARTH_RADIUS_M = 6371000;

    private final StubData data;

    Hotspots(StubData data) {
        this.data = data;
    }

    /** Answers a hotspot request (path without the base), or null when the path is not one of them. */
    Response serve(Method method, String path, Map<String, List<String>> params) {
        switch (path.toLowerCase(Locale.ROOT)) {
            case "sponsorshipmanager/searchhotzoneclusters":
                // the map's markers: the hotspots in the region, grouped by the zoom level's grid
                return json(Response.Status.OK, clusters(matching(params, true), params));
            case "sponsorshipmanager/searchhotzoneclusterswithbounds": {
                // where a title's hotspots are: the box around them all (zeros when there are none) and the places
                List<JsonObject> found = matching(params, false);
                JsonObject answer = new JsonObject();
                double[] box = bounds(found);
                answer.addProperty("NELat", box[0]);
                answer.addProperty("NELng", box[1]);
                answer.addProperty("SWLat", box[2]);
                answer.addProperty("SWLng", box[3]);
                JsonArray locations = new JsonArray();
                for (JsonObject h : found) {
                    locations.add(location(h, params));
                }
                answer.add("Locations", locations);
                return json(Response.Status.OK, answer);
            }
            case "sponsorshipmanager/searchhotzonelocations": {
                // the search bar's suggestions: the nearest matching places, rowCount of them
                int rowCount = Math.max(0, parseInt(first(params, "rowCount"), 5));
                JsonArray answer = new JsonArray();
                for (JsonObject h : matching(params, false)) {
                    if (answer.size() == rowCount) {
                        break;
                    }
                    answer.add(location(h, params));
                }
                return json(Response.Status.OK, answer);
            }
            case "sponsorshipmanager/getgeofencinghotzonelocations": {
                // the places whose fences the app watches around the reader: every hotspot in the region
                JsonArray answer = new JsonArray();
                for (JsonObject h : matching(params, true)) {
                    answer.add(location(h, params));
                }
                return json(Response.Status.OK, answer);
            }
            case "sponsorshipmanager/getdalravan": {
                // the sponsor's banner (services.json "sponsorship"): its colours, text colour, logo image id and text
                JsonObject sponsor = data.services.getAsJsonObject("sponsorship");
                JsonObject gradient = new JsonObject();
                gradient.addProperty("Angle", sponsor.get("angle").getAsInt());
                gradient.add("Colors", sponsor.getAsJsonArray("colors"));
                JsonObject background = new JsonObject();
                background.add("Gradient", gradient);
                background.addProperty("Color", sponsor.getAsJsonArray("colors").get(0).getAsString());
                JsonObject banner = new JsonObject();
                banner.add("Background", background);
                banner.addProperty("TextColor", sponsor.get("textColor").getAsString());
                JsonObject style = new JsonObject();
                style.add("PartnerBanner", banner);
                JsonObject answer = new JsonObject();
                answer.add("Style", style);
                answer.addProperty("Logo", sponsor.get("logo").getAsString());
                answer.addProperty("BannerText", "Reading brought to you by " + sponsor.get("sponsor").getAsString());
                return json(Response.Status.OK, answer);
            }
            case "sponsorshipmanager/getnotificationtitles": {
                // the sponsor's titles for the hotspot screens (welcome, banner, carousel)
                JsonObject sponsor = data.services.getAsJsonObject("sponsorship");
                String name = sponsor.get("sponsor").getAsString();
                int hours = sponsor.get("complimentaryHours").getAsInt();
                JsonObject answer = new JsonObject();
                answer.addProperty("BroughtBy", "Brought to you by " + name);
                answer.addProperty("ComplimentaryAccess", "Complimentary access");
                answer.addProperty("FeaturedCarouselTitle", "Featured by " + name);
                answer.addProperty("SponsoredBy", "Sponsored by " + name);
                answer.addProperty("WelcomeMessageTitle", "Welcome to " + name);
                answer.addProperty("WelcomeMessageBody", name + " offers you the full catalogue while you are here.");
                answer.addProperty("ComplimentaryAccessRemainingTime", hours + " hours");
                answer.addProperty("Logo", sponsor.get("logo").getAsString());
                return json(Response.Status.OK, answer);
            }
            default:
                return null;
        }
    }

    /** The hotspots that match the pattern (and lie in the region when asked), the nearest first. */
    private List<JsonObject> matching(Map<String, List<String>> params, boolean inRegion) {
        String pattern = first(params, "pattern");
        String needle = pattern == null ? "" : pattern.trim().toLowerCase(Locale.ROOT);
        double neLat = parseDouble(first(params, "northEastLat"), 90);
        double neLng = parseDouble(first(params, "northEastLng"), 180);
        double swLat = parseDouble(first(params, "southWestLat"), -90);
        double swLng = parseDouble(first(params, "southWestLng"), -180);
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject h : StubData.objects(data.hotspots)) {
            double lat = h.get("lat").getAsDouble();
            double lng = h.get("lng").getAsDouble();
            // a region across the 180th meridian has its south-west longitude east of its north-east one
            boolean inLng = swLng <= neLng ? lng >= swLng && lng <= neLng : lng >= swLng || lng <= neLng;
            if (inRegion && (lat < swLat || lat > neLat || !inLng)) {
                continue;
            }
            if (!needle.isEmpty() && !StubData.strings(h, "titles").contains(needle)
                    && !h.get("title").getAsString().toLowerCase(Locale.ROOT).contains(needle)
                    && !h.get("address").getAsString().toLowerCase(Locale.ROOT).contains(needle)) {
                continue;
            }
            result.add(h);
        }
        result.sort((a, b) -> Long.compare(distance(a, params), distance(b, params)));
        return result;
    }

    /**
     * The hotspots grouped into clusters: those in one cell of a grid as fine as the zoom level (a cell is about 64
     * screen pixels) make one cluster, the nearest place first with the others as its MoreLocations and the box
     * around them all; LocationsTotal counts the cluster's places.
     */
    private static JsonArray clusters(List<JsonObject> hotspots, Map<String, List<String>> params) {
        double cell = 360.0 / Math.pow(2, Math.max(0, parseInt(first(params, "zoomLevel"), 10))) / 4;
        Map<String, List<JsonObject>> cells = new LinkedHashMap<>();
        for (JsonObject h : hotspots) {
            String key = Math.floor(h.get("lat").getAsDouble() / cell) + ":" + Math.floor(h.get("lng").getAsDouble() / cell);
            cells.computeIfAbsent(key, k -> new ArrayList<>()).add(h);
        }
        JsonArray result = new JsonArray();
        for (List<JsonObject> group : cells.values()) {
            JsonObject cluster = location(group.get(0), params);
            cluster.addProperty("LocationsTotal", group.size());
            if (group.size() > 1) {
                double[] box = bounds(group);
                cluster.addProperty("NELat", box[0]);
                cluster.addProperty("NELng", box[1]);
                cluster.addProperty("SWLat", box[2]);
                cluster.addProperty("SWLng", box[3]);
                JsonArray more = new JsonArray();
                for (JsonObject h : group.subList(1, group.size())) {
                    JsonObject place = location(h, params);
                    place.addProperty("LocationsTotal", 1);
                    more.add(place);
                }
                cluster.add("MoreLocations", more);
            }
            result.add(cluster);
        }
        return result;
    }

    /** One place as the app reads it (HotSpotInfo's keys). */
    private static JsonObject location(JsonObject h, Map<String, List<String>> params) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", h.get("id").getAsString());
        o.addProperty("Title", h.get("title").getAsString());
        o.addProperty("Address", h.get("address").getAsString());
        o.addProperty("Phone", h.get("phone").getAsString());
        o.addProperty("Url", h.get("url").getAsString());
        o.addProperty("Lat", h.get("lat").getAsDouble());
        o.addProperty("Lng", h.get("lng").getAsDouble());
        o.addProperty("Radius", h.get("radius").getAsLong());
        o.addProperty("Distance", distance(h, params));
        o.addProperty("Enable", h.get("enabled").getAsBoolean());
        o.addProperty("Restricted", h.get("restricted").getAsBoolean());
        return o;
    }

    /** NE lat, NE lng, SW lat, SW lng of the places; all zero for none. */
    private static double[] bounds(List<JsonObject> hotspots) {
        if (hotspots.isEmpty()) {
            return new double[4];
        }
        double[] box = {-90, -180, 90, 180};
        for (JsonObject h : hotspots) {
            double lat = h.get("lat").getAsDouble();
            double lng = h.get("lng").getAsDouble();
            box[0] = Math.max(box[0], lat);
            box[1] = Math.max(box[1], lng);
            box[2] = Math.min(box[2], lat);
            box[3] = Math.min(box[3], lng);
        }
        return box;
    }

    /** The great-circle distance in metres from the reader's place (myLat/myLng); 0 when it isn't given. */
    private static long distance(JsonObject h, Map<String, List<String>> params) {
        String myLat = first(params, "myLat");
        String myLng = first(params, "myLng");
        if (myLat == null || myLng == null) {
            return 0;
        }
        double lat1 = parseDouble(myLat, 0);
        double lng1 = parseDouble(myLng, 0);
        double lat2 = h.get("lat").getAsDouble();
        double lng2 = h.get("lng").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a))));
    }
    /**
     * The get-hotspot-status answer (XML, inside <response>): the reader is in the hotspot whose geofence the request
     * names (geoFenceId) when that hotspot exists and is enabled: its id and name, and sponsorship 1 (the sponsor's
     * reading is active there); elsewhere sponsorship 0 (not available). The places the app watches
     * (hotzone-locations) are every enabled hotspot; call-interval is when to ask again (seconds).
     */
    String status(String geoFenceId) {
        JsonObject in = null;
        StringBuilder places = new StringBuilder();
        for (JsonObject h : StubData.objects(data.hotspots)) {
            if (!h.get("enabled").getAsBoolean()) {
                continue;
            }
            if (h.get("id").getAsString().equals(geoFenceId)) {
                in = h;
            }
            places.append("<location id='").append(StubServer.Http.xml(h.get("id").getAsString())).append("' lat='")
                    .append(h.get("lat").getAsDouble()).append("' lng='").append(h.get("lng").getAsDouble())
                    .append("' radius='").append(h.get("radius").getAsLong()).append("'/>");
        }
        String hotzone = in == null ? "hotzone-enabled='0' sponsorship='0'"
                : "hotzone-enabled='1' sponsorship='1' hotzone-id='" + StubServer.Http.xml(in.get("id").getAsString())
                        + "' hotzone-name='" + StubServer.Http.xml(in.get("title").getAsString()) + "'";
        return "<error-code>0</error-code><account-status " + hotzone + " notification-enabled='1' current-country=''>"
                + "<hotzone-locations>" + places + "</hotzone-locations></account-status><call-interval>900</call-interval>";
    }
}
