package ads.core;

import android.view.View;

/**
 * Holds the view a player shows its ad in (PlayerAttachTask moves that view into the inline
 * container).
 */
public class AdViewHolder {
    public View view;
}
