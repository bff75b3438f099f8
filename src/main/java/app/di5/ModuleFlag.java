/*
 * Holds a flag that the constructor always sets to true.
 */
package app.di5;

public final class ModuleFlag {
    public final boolean enabled;

    public ModuleFlag(int moduleFlag) {
        this.enabled = true;
    }
}
