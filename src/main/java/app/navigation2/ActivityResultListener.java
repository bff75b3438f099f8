/*
 * Receives an activity result as its request code, result code and returned intent.
 */
package app.navigation2;

import android.content.Intent;

public interface ActivityResultListener {
    void deliverResult(int requestCode, int resultCode, Intent data);
}
