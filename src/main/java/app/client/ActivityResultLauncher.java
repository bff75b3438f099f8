/*
 * Single-method contract for launching an Intent with a request code so the result can be matched
 * later.
 */
package app.client;

import android.content.Intent;

public interface ActivityResultLauncher {
    void startActivityForResult(Intent intent, int requestCode);
}
