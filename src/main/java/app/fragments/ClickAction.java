/*
 * Dialog button listener chosen by kind. Kind 0 dismisses the dialog and then runs payload if one
 * is set, and any other kind does nothing.
 */
package app.fragments;

import android.content.DialogInterface;

/**
 * Dialog click handler; the kind selects the action to run.
 */

public final class ClickAction implements DialogInterface.OnClickListener {

  public final int kind;
  public final Object payload;

  public ClickAction(int kind, Object payload) {
    this.kind = kind;
    this.payload = payload;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0:
        dialog.dismiss();
        // For kind 0 a non-null payload must be a Runnable, or the cast throws ClassCastException.
        if (payload != null) {
          ((Runnable) payload).run();
        }
        break;
    }
  }
}
