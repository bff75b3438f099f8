// Branches of ClickAction's kind switch that no code constructs, kept verbatim (Navigator2 has no onDismissed and
// GiftCampaignFragment no finish2). Kinds: default; kind 0 stays.
import android.content.DialogInterface;

import app.di5.AppContainer;

import app.gift.GiftCampaignFragment;

final class ClickActionUnbuilt {
  static void onClick(int kind, Object payload, DialogInterface dialog) {
    switch (kind) {
      default:
        GiftCampaignFragment dialogFragment = ((GiftCampaignFragment) payload);
        AppContainer.getInstance().getNewsFeedService().
            onDismissed(dialogFragment.findActivityRouter(), "");
        // The dismissal is reported to the feed service before the dialog is cancelled and the
        // fragment finished.
        dialog.cancel();
        dialogFragment.finish2();
        break;
    }
  }
}
