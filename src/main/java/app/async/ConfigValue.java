package app.async;

/**
 * Reads one configuration value in several types, plus an integer code for its source.
 */
public interface ConfigValue {

    double getDoubleValue();
    long getLongValue();
    String getStringValue();
    int getSource();
    boolean getBooleanValue();
}
