/*
 * Models the device screen as UiState values. Done and idle are shared singletons, while
 * ErrorState instances are compared by their canTryAgain flag.
 */
package app.devicemanagement;

public interface UiState {

    final class DoneState implements UiState {
        public static final DoneState INSTANCE = new DoneState();
    }

    final class IdleState implements UiState {
        public static final IdleState INSTANCE = new IdleState();
    }

    /**
     * Unlike the singletons, error states are created per use and compared by value through
     * equals, hashCode and toString.
     */
    final class ErrorState implements UiState {
        public final boolean canTryAgain;

        /**
         * The no-argument form delegates to the int constructor, so canTryAgain ends up true here
         * as well.
         */
        public ErrorState() {
            this(0);
        }

        // Trying again is always allowed, whatever the argument.
        public ErrorState(int i) {
            this.canTryAgain = true;
        }

        @Override // java.lang.Object
        public final int hashCode() {
            // The hash uses the only compared field, so equal errors hash alike.
            return Boolean.hashCode(this.canTryAgain);
        }

        @Override // java.lang.Object
        public final String toString() {
            return "Error(canTryAgain=" + this.canTryAgain + ")";
        }

        @Override // java.lang.Object
        public final boolean equals(Object obj) {
            if (this != obj) {
                // Equality is by value, not identity: any two ErrorState objects with the same
                // flag match.
                return (obj instanceof ErrorState) && this.canTryAgain == ((ErrorState) obj).canTryAgain;
            }
            return true;
        }
    }
}
