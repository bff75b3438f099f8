/*
 * Dialog button handler whose type picks the action and how target is cast.
 */
package app.callbacks3;

import android.content.DialogInterface;

import app.bus.EventBus;
import app.events.BookItemEvent;
import app.ui2.ErrorEvent;

import com.evsanor.pressreader.android.NewspaperView;

// Dialog click handler that dispatches on type to one of several actions.
public final class DialogClickListener implements DialogInterface.OnClickListener {
   public final int type;
   public final Object target;

   public DialogClickListener(int type, Object target) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Object target = this.target;
      switch (this.type) {
         // Type 0 runs the action before dismissing, so the dialog is still showing while the
         // action runs.
         case 0:
            ((CompositeAction) target).invoke();
            dialog.dismiss();
            return;
         case 1:
            String lastArticleId = NewspaperView.lastArticleId;
            NewspaperView view = (NewspaperView) target;
            // Cancels the dialog and finishes the view before posting the view's current item on
            // the event bus.
            dialog.cancel();
            view.finish();
            EventBus.instance.post(new BookItemEvent(view.currentItem));
            return;
         case 2:
            // Type 2 accepts a null target: the dialog is still dismissed and nothing else runs.
            dialog.dismiss();
            Runnable runnable = (Runnable) target;
            if (runnable != null) {
               runnable.run();
            }

            return;
         default:
            // The fallback does not dismiss the dialog, and skips a null positive-action callback.
            Runnable action = ((ErrorEvent) target).getPositiveAction().getCallback();
            if (action != null) {
               action.run();
            }
            return;
      }
   }
}
