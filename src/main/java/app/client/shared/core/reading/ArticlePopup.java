package app.client.shared.core.reading;

import android.content.Intent;

/** A popup of article actions; an activity result the flow receives goes to the open popup first. */
public interface ArticlePopup {
    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
