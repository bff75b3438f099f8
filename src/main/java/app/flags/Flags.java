/*
 * A mutable holder for one enabled flag, which is false until set.
 */
package app.flags;

public final class Flags
{
    public boolean enabled;

}
