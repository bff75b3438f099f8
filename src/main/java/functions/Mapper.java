package functions;

/**
 * Hands each value on as another value (what ProxyCallback's profile parsing and RestrictionsFetcher implement);
 * Rx operators such as SingleMap take it as their function.
 */
public interface Mapper extends io.reactivex.functions.Function<Object, Object> {
}
