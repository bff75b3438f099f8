// Branches of ActionFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 3 (a compose state's boolean); built: 0 (BookReaderFragment) (app/callbacks3/ActionFunction.java; the method and switch shell are only there so javac parses the file)

import app.compose.StateHolder;

class ActionFunctionUnbuilt {
    Object unbuilt(int kind, Object target, Object argument) {
        switch (kind) {
         case 3:
            // Type 3 unboxes the state value, so a null value throws NullPointerException.
            return ((Boolean) ((StateHolder) this.target).getValue()).booleanValue();
        }
        return null;
    }
}
