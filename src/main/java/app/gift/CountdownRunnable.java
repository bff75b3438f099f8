/*
 * Posted to the open button to set its label to the gift_start_in text with secondsLeft formatted
 * in, so the countdown text changes on the button's UI thread.
 */
package app.gift;

import com.evsanor.pressreader.android.R;

public final class CountdownRunnable implements Runnable {

    public final GiftCampaignFragment fragment;
    public final int secondsLeft;

    public CountdownRunnable(GiftCampaignFragment fragment, int secondsLeft) {
        this.fragment = fragment;
        this.secondsLeft = secondsLeft;
    }

    @Override
    public final void run() {
        fragment.openButton.setText(
                fragment.getString(R.string.gift_start_in, secondsLeft)
        );
    }
}
