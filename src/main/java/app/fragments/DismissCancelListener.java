/*
 * Cancel listener for a BaseFragment dialog: it calls the owner's dismissProgress, then passes the
 * cancel on to the wrapped listener when one exists.
 */
package app.fragments;

import android.content.DialogInterface;

public final class DismissCancelListener implements DialogInterface.OnCancelListener {

  public final BaseFragment owner;
  public final DialogInterface.OnCancelListener next;

  public DismissCancelListener(BaseFragment owner, DialogInterface.OnCancelListener next) {
    this.owner = owner;
    this.next = next;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Always runs first; the wrapped listener is optional.
    owner.dismissProgress();
    if (next != null) {
      next.onCancel(dialog);
    }
  }
}
