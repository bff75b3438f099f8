/*
 * Holds one shared Flags instance, so a change made through it is seen by every reader of this
 * field.
 */
package app.flags;

public final class FlagsHolder
{
    public static final Flags instance = new Flags();
}
