/*
 * ServiceLocator subclass whose only constructor passes 0 to the superclass constructor.
 */
package app.base;

import services.ServiceLocator;

public final class ZeroedBase extends ServiceLocator {
    public ZeroedBase() {
        super(0);
    }
}
