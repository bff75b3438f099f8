/*
 * Contains only a nested key type with identity equality: equals is true only for the same
 * instance, and hashCode uses identityHashCode, so equal keys always hash alike.
 */
package app.client;

public final class ListenerHolder<L> {

    public static final class ListenerKey<L> {
        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof ListenerKey) {
                return false;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return System.identityHashCode(this);
        }
    }
}
