package app.puzzles;

// Library copy (Braze in-app message internals merged into ActionClickListener by R8: kind 1 hands
// the click to the modal view factory's obfuscated close handler). Nothing in the program
// constructs ActionClickListener(1, ...). Left out of the build (LIBCOPY list).

import com.braze.ui.inappmessage.factories.DefaultInAppMessageModalViewFactory;

final class ActionClickListenerLibCopy implements android.view.View.OnClickListener {
    final int actionId;
    final Object target;

    ActionClickListenerLibCopy(int i, Object obj) {
        this.actionId = i;
        this.target = obj;
    }

    @Override
    public void onClick(android.view.View v) {
        Object obj = this.target;
        switch (this.actionId) {
            case 1:
                DefaultInAppMessageModalViewFactory.a((DefaultInAppMessageModalViewFactory) obj, v);
                return;
        }
    }
}
