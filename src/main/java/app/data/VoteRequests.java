/*
 * Casts a vote on an item through a social/vote GET and turns the reply into three vote counts,
 * which a CallbackDispatcher built with the item id receives on success.
 */
package app.data;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.collection.CallbackDispatcher;

public final class VoteRequests {
    public static io.reactivex.internal.operators.single.SingleDoOnSuccess voteRequest(Service service, String id, int voteValue) {
        RestRequest restRequest = new RestRequest(service, "social/vote");
        restRequest.addQueryParameter("id", id);
        restRequest.addQueryParameter("vote", String.valueOf(voteValue));
        io.reactivex.Single source = restRequest.get();
        // The answer's counts become the vote result its readers take: the own vote, the up count, the down count.
        io.reactivex.functions.Function<com.google.gson.JsonElement, int[]> mapper = json -> {
            com.google.gson.JsonObject votes = json.getAsJsonObject();
            // Missing fields count as 0 through optInt, so a reply of {"likes": 3} gives [0, 3,
            // 0].
            return new int[] {app.settings.SettingsJsonParser.optInt(votes, "userVote", 0), app.settings.SettingsJsonParser.optInt(votes, "likes", 0), app.settings.SettingsJsonParser.optInt(votes, "dislikes", 0)};
        };
        io.reactivex.internal.operators.single.SingleMap map = new io.reactivex.internal.operators.single.SingleMap<>(source, mapper);
        // The dispatcher runs as a success side effect and sees the int array before the
        // subscriber does; a failed request skips it.
        CallbackDispatcher disp = new CallbackDispatcher(19, id);
        return new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(map, disp);
    }
}
