// Branches of app.callbacks3.RunnableAction's type switch that no code in this part of the program constructs, kept
// verbatim (type 0: built only by app.callbacks3.CommandStartListener kind 0, which nothing builds; type 4: nothing
// builds it). Package-less shell so javac still parses the tree.
import android.widget.FrameLayout;

import app.arguments.ViewExtKt;
import app.callbacks3.BookReaderFragment;

class RunnableActionUnbuilt {
   int type;
   Object target;

   public final void run() {
      switch (this.type) {
         case 0:
            BookReaderFragment fragment = (BookReaderFragment) this.target;
            // Type 0 notifies the fragment before showing the container; a missing container is
            // skipped.
            fragment.onContentReady();
            FrameLayout container = fragment.readerContainer;
            if (container != null) {
               ViewExtKt.show(container);
            }

            return;
         case 4:
            ((PendingAction) this.target).invoke();
            return;
      }
   }
}
