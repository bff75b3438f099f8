/*
 * Click listener that dismisses the dialog whatever the kind or the button pressed. The kind 0
 * branch and the default branch do the same thing, so kind never changes the outcome.
 */
package app.fragments;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

/**
 * An onClick handler which dismisses a dialog
 */

public final class DismissClickListener implements DialogInterface.OnClickListener {

  public final int kind;

  public DismissClickListener(int kind) {
    this.kind = kind;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0:
        dialog.dismiss();
        break;
      default:
        dialog.dismiss();
        break;
    }
  }
}
