package functions;

/** Receives one value (the single-value callback that the merged callback classes implement). */
public interface Callback {
    void accept(Object value) throws Exception;
}
