/*
 * Events the article pager sends to its view model. The one shown, OnPositionUpdate, is a value
 * type holding the newly selected page position.
 */
package app.article5;

import app.base.viewmodel.ViewEvent;

public interface PagerEvent extends ViewEvent {

    public static final class OnPositionUpdate implements PagerEvent {
        public final int newPosition;

        /**
         * Two updates are equal exactly when their positions match, so duplicate events for one
         * position compare equal.
         */
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof OnPositionUpdate) || this.newPosition != ((OnPositionUpdate) obj).newPosition) {
                return false;
            }
            return true;
        }

        public final int hashCode() {
            return Integer.hashCode(this.newPosition);
        }

        /**
         * Renders, for example, OnPositionUpdate(newPosition=3).
         */
        public final String toString() {
            StringBuilder sb = new StringBuilder("OnPositionUpdate(newPosition=");
            sb.append(this.newPosition);
            sb.append(')');
            return sb.toString();
        }

        public OnPositionUpdate(int i) {
            this.newPosition = i;
        }
    }
}
