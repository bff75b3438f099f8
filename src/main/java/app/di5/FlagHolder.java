/*
 * Holds a flag that the constructor always sets to true.
 */
package app.di5;

public final class FlagHolder {
    public final boolean enabled;

    public FlagHolder(int moduleFlag) {
        this.enabled = true;
    }
}
