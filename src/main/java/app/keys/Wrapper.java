package app.keys;

import java.util.Objects;

import k60.JsonObject2;

public final class Wrapper {
    public final JsonObject2 value;

    public Wrapper(JsonObject2 jsonObject2) {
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
        return Objects.hash(objArr);
    }
}
