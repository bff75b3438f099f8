package com.evsanor.pressreader.android.reading.smartflow;

/**
 * Checks the shown hot zone popup again (the navigation bar posts it once its menu dialog has
 * opened over the popup).
 */
public final class SmartFlowPopup$3 implements Runnable {
    public final SmartFlowPopup popup;

    public SmartFlowPopup$3(SmartFlowPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        if (popup.isShowing()) {
            popup.show(true);
        }
    }
}
