package input;

import android.view.KeyEvent;

/**
 * Gives the page view the key code it acts on for a key event: the D-pad codes (19-23), enter (66)
 * and escape (111); the numeric keypad's enter counts as enter.
 */
public final class KeyMapper {
    private KeyMapper() {
    }

    public static int map(KeyEvent event) {
        int code = event.getKeyCode();
        return code == KeyEvent.KEYCODE_NUMPAD_ENTER ? KeyEvent.KEYCODE_ENTER : code;
    }
}
