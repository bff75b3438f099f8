/*
 * Non-null holder for a JSON object whose equality and hash follow the wrapped object's content.
 */
package app.keys;

import java.util.Objects;

import net.minidev.json.JSONObject;

public final class Wrapper {
    public final JSONObject value;

    public Wrapper(JSONObject jsonObject2) {
        // Null throws NullPointerException here, so value is never null.
        Objects.requireNonNull(jsonObject2);
        this.value = jsonObject2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Wrapper)) {
            return false;
        }
        return Objects.equals(this.value, ((Wrapper) obj).value);
    }

    @Override
    public final int hashCode() {
        Object[] objArr = new Object[]{this.value};
        // Equals 31 + value.hashCode(); for example, a value hashing to 5 gives 36, consistent
        // with equals.
        return Objects.hash(objArr);
    }
}
