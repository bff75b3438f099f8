// Stand-in for the Google Analytics hit builder (play-services-analytics, served by no registry the build uses).
// Written from app/bridge/SharedDelegate.kt: a holds the hit's parameters, build() gives a copy of them.
package rb;

import java.util.HashMap;
import java.util.Map;

public class HitBuilder {
    public final Map<String, String> a = new HashMap<>();

    public Map<String, String> build() {
        return new HashMap<>(a);
    }
}
