package app.ui2;

public final class NullableValue<T> {

    public static final NullableValue<?> EMPTY = new NullableValue<>(null);

    public final T value;

    public NullableValue(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> NullableValue<T> of(T value) {
        return (null == value)
            ? (NullableValue<T>)EMPTY
            : new NullableValue<T>(value);
    }
}
