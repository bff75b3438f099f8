/*
 * Cancel listener for a ControllerFragment dialog that calls the owner's dismissProgress, then
 * forwards the cancel to the wrapped listener when there is one.
 */
package app.fragments;

import android.content.DialogInterface;

public final class CloseCancelListener implements DialogInterface.OnCancelListener {

  public final ControllerFragment owner;
  public final DialogInterface.OnCancelListener next;

  public CloseCancelListener(ControllerFragment owner, DialogInterface.OnCancelListener next) {
    this.owner = owner;
    this.next = next;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Runs before the wrapped listener, so that listener sees the owner after dismissProgress.
    owner.dismissProgress();
    if (next != null) {
      next.onCancel(dialog);
    }
  }
}
