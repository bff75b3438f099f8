/*
 * A callback interface with a single no-argument run method.
 */
package app.callbacks7;

public interface Runnable2
{
    void run();

}
