// Branches of app.radio2.DialogClickListener's kind switch that no code in this part of the program constructs, kept
// verbatim (in a package-less shell so that javac still parses the tree): 1 (a gift campaign fragment) and 2 (the
// hotspot manager's pending action); built: 0 (RadioFragment) and the default (BaseCommentsThreadView, kind 3).

import android.content.DialogInterface;

import app.di5.AppContainer;

import app.gift.GiftCampaignFragment;

import app.hotspot3.HotspotManager;

final class DialogClickListenerUnbuilt {
    public final int kind = 0;
    public final Object target = null;

    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.target;
        switch (this.kind) {
            case 1:
                // Navigates with the fragment's context first, then cancels the dialog and
                // finishes the fragment.
                GiftCampaignFragment giftCampaignFragment = (GiftCampaignFragment) obj;
                AppContainer.getInstance().getNavigation().navigate(giftCampaignFragment.getNavigationContext(), null);
                dialogInterface.cancel();
                giftCampaignFragment.finish2();
                return;
            case 2:
                ((HotspotManager) obj).runPendingAction();
                return;
        }
    }
}
