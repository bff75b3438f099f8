/*
 * Wraps the v1/pagesets REST endpoints as RxJava Singles: fetching a page set, its direct link and
 * its collections, creating a page set for an issue, and replacing its collections. Only
 * getCollectionsForSets combines calls, zipping one GET per page set into a single map.
 */
package app.data;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.async.TypedCallback;
import app.mappers.Interpolator;
import app.settings.SettingsJsonParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class PageSetRequests {
    public static io.reactivex.Single getCollectionsForSets(Service service, HashSet pageSetsWithoutAnnotations) {
        // An empty id set yields an empty map at once, with no request made.
        if (pageSetsWithoutAnnotations.isEmpty()) {
            return io.reactivex.Single.just(new HashMap());
        }
        // Issues one GET per id in the set's iteration order, and the LinkedHashSet keeps that
        // order for the zip.
        LinkedHashSet hashSet = new LinkedHashSet(pageSetsWithoutAnnotations.size());
        Iterator it = pageSetsWithoutAnnotations.iterator();
        while (it.hasNext()) {
            RestRequest restRequest = new RestRequest(service, TypedCallback.concatThree("v1/pagesets/", (String) it.next(), "/collections/"));
            hashSet.add(restRequest.get());
        }
        // The id set is passed along with the requests: the answers come in the ids' order, and each page set's
        // collections become its contributors (id -> set of Contributor, as CreatePageSetContextView reads them).
        io.reactivex.functions.Function<Object[], HashMap> collectionsFunction = results -> {
            HashMap<String, Set<app.articles.Contributor>> contributors = new HashMap<>();
            Iterator ids = pageSetsWithoutAnnotations.iterator();
            for (Object result : results) {
                Set<app.articles.Contributor> set = new HashSet<>();
                // Each reply must be a JSON array, and every element becomes one Contributor;
                // equal contributors collapse in the HashSet. For example, ids p1 and p2 give two
                // requests and a map keyed p1 and p2.
                for (com.google.gson.JsonElement json : ((com.google.gson.JsonElement) result).getAsJsonArray())
                    set.add(new app.articles.Contributor(json.getAsJsonObject()));
                contributors.put((String) ids.next(), set);
            }
            return contributors;
        };
        // The zip emits only when every request succeeds, and any single failure fails the whole
        // Single.
        return new io.reactivex.internal.operators.single.SingleZipIterable<>(hashSet, collectionsFunction);
    }

    public static io.reactivex.Single<com.google.gson.JsonElement> getDirectLink(Service service, String str) {
        RestRequest restRequest = new RestRequest(service, TypedCallback.concatThree("v1/pagesets/", str, "/directlink/"));
        return restRequest.get();
    }

    public static io.reactivex.Single getPageSet(Service service, String str) {
        RestRequest restRequest = new RestRequest(service, "v1/pagesets/" + str);
        return restRequest.get();
    }

    /**
     * POSTs {"issue": str, "pages": [...]} to v1/pagesets/, with the pages converted by
     * SettingsJsonParser.toJsonArray, then maps the reply through Interpolator(3) to a
     * FilterState.
     */
    public static io.reactivex.Single<app.articles.FilterState> createIssueRequest(Service service, String str, Set set) {
        RestRequest restRequest = new RestRequest(service, "v1/pagesets/");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("issue", str);
        jsonObject.add("pages", SettingsJsonParser.toJsonArray(set));
        restRequest.body = jsonObject.toString();
        io.reactivex.Single post = restRequest.post();
        Interpolator interpolator = new Interpolator(3);
        return new io.reactivex.internal.operators.single.SingleMap<>(post, interpolator);
    }

    /**
     * Sends the JSON object as the body of a PUT to the page set's collections path and returns
     * the raw reply.
     */
    public static io.reactivex.Single postCollections(String str, Service service, JsonObject jsonObject) {
        RestRequest restRequest = new RestRequest(service, TypedCallback.concatThree("v1/pagesets/", str, "/collections/"));
        restRequest.body = jsonObject.toString();
        return restRequest.put();
    }
}
