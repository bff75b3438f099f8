package app.client.shared.core.data.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.functions.Function;

/** Reads the token of a token answer: {"token": "..."} or the bare string. */
public final class TokenResponseMapper implements Function<JsonElement, String> {
    public static final TokenResponseMapper INSTANCE = new TokenResponseMapper();

    @Override
    public String apply(JsonElement response) {
        if (response != null && response.isJsonObject()) {
            JsonObject json = response.getAsJsonObject();
            return json.has("token") && !json.get("token").isJsonNull() ? json.get("token").getAsString() : null;
        }
        return response != null && response.isJsonPrimitive() ? response.getAsString() : null;
    }
}
