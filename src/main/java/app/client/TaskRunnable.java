/*
 * Runnable that picks its action from type. Type 0 locks a CatalogIndex, calls onStateChanged and
 * always unlocks. Any other type sets a FlagHolder's done flag to true. The target must match the
 * type, or the cast throws.
 */
package app.client;

import reporting.FlagHolder;

public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    public TaskRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                CatalogIndex index = (CatalogIndex) target;
                index.lock.lock();

                try {
                    CatalogIndex.onStateChanged(index);
                } finally {
                    index.lock.unlock();
                }

                break;
            }
            default:
                FlagHolder holder = (FlagHolder) target;
                holder.done.set(Boolean.TRUE);
                break;
        }
    }
}
