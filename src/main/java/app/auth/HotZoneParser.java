/*
 * Acts as an RxJava Function that turns a JSON object into an Android Pair. The object carries a
 * bounding box and a Locations array, and the Pair holds the box and the nearest hot spot. The
 * class also acts as a Consumer that ignores its input. The static helper appends a long and a
 * char to a builder.
 */
package app.auth;

import android.util.Pair;

import app.geo.Coordinates;
import app.pair.ItemPair;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;

public final class HotZoneParser implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {
    /**
     * Returns the whole builder text, not only what was appended. For example, a builder holding
     * "x", with 5 and ',', gives "x5,".
     */
    public static String appendLongAndChar(StringBuilder sb, long j, char c) {
        sb.append(j);
        sb.append(c);
        return sb.toString();
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) {
        // Errors are ignored.
    }

    @Override // io.reactivex.functions.Function
    public Object apply(Object obj) {
        JsonObject asJsonObject = ((JsonElement) obj).getAsJsonObject();
        HotSpotInfo hotSpotInfo = null;
        // If any of the four corner values is exactly 0.0, the result is a Pair of two nulls, so
        // callers must handle a null box. A missing key makes getAsJsonPrimitive return null, and
        // the chained call then throws.
        if (asJsonObject.getAsJsonPrimitive("NELat").getAsDouble() == 0.0d || asJsonObject.getAsJsonPrimitive("NELng").getAsDouble() == 0.0d || asJsonObject.getAsJsonPrimitive("SWLat").getAsDouble() == 0.0d || asJsonObject.getAsJsonPrimitive("SWLng").getAsDouble() == 0.0d) {
            return new Pair(null, null);
        }
        JsonArray asJsonArray = asJsonObject.getAsJsonArray("Locations");
        // The kept spot has the smallest distance, and on a tie the earlier entry stays because
        // the comparison is strict. An absent or empty array leaves the spot null next to a valid
        // box.
        if (asJsonArray != null && asJsonArray.size() > 0) {
            for (int i = 0; i < asJsonArray.size(); i++) {
                HotSpotInfo hotSpotInfo2 = new HotSpotInfo(asJsonArray.get(i).getAsJsonObject());
                if (hotSpotInfo == null || hotSpotInfo2.distance < hotSpotInfo.distance) {
                    hotSpotInfo = hotSpotInfo2;
                }
            }
        }
        // The box is built south-west corner first, then north-east.
        return new Pair(new ItemPair(new Coordinates(asJsonObject.getAsJsonPrimitive("SWLat").getAsDouble(), asJsonObject.getAsJsonPrimitive("SWLng").getAsDouble()), new Coordinates(asJsonObject.getAsJsonPrimitive("NELat").getAsDouble(), asJsonObject.getAsJsonPrimitive("NELng").getAsDouble())), hotSpotInfo);
    }

}
