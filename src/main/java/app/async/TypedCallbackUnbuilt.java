// The constructor of TypedCallback that no code in this part of the program calls, kept verbatim.
// (app/async/TypedCallback.java; left out of the build)

import app.screens.ScreenController;

class TypedCallback {
    int type;

    public TypedCallback(ScreenController screenController) {
        // Always builds type 6, which makes accept a no-op.
        this.type = 6;
    }
}
