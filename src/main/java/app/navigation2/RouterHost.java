/*
 * Host that exposes a primary and a secondary router fragment and receives activity results.
 */
package app.navigation2;

import android.content.Intent;

import com.evsanor.pressreader.android.core.RouterFragment;

public interface RouterHost {
    RouterFragment primaryFragment();
    RouterFragment secondaryFragment();
    void onActivityResult2(int requestCode, int resultCode, Intent data);
}
