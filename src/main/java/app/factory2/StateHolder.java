package app.factory2;

import app.stats.StatsHolder;

import java.io.Serializable;
import java.util.LinkedHashMap;

public final class StateHolder {
    public final Serializable value;

    public StateHolder(int classId) {
        switch (classId) {
            case 1:
                // (8 / 0.75) + 1 = 11.67, truncated to 11.
                this.value = new LinkedHashMap((int) ((8.0f / 0.75f) + 1.0f));
                return;
            // Every class id except 1 takes this branch.
            default:
                this.value = d20.g_2.b(new StatsHolder(1));
                return;
        }
    }
}
