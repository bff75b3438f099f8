package app.events;

public final class PreviewModeEvent {
    public final boolean isEnabled;

    public PreviewModeEvent(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof PreviewModeEvent)) {
                return false;
            }

            PreviewModeEvent event = (PreviewModeEvent) obj;

            if (this.isEnabled != event.isEnabled) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.isEnabled);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PreviewModeEvent(isEnabled=");
        sb.append(this.isEnabled);
        sb.append(')');
        return sb.toString();
    }
}
