/*
 * Reacts to hotspot status updates for MainActivity by first hiding the progress indicator. When
 * the status is inactive and validation is not required, it inflates the hotspot-not-found layout
 * and checks that its four expected child views exist. It then shows the dialog with a transparent
 * window and wires the close button. The same object also serves as a dialog cancel listener that
 * finishes the activity.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.client.EntryKeyReader;
import app.callbacks3.ViewClickListener;
import app.hotspot3.HotspotManager;
import app.ui2.DialogHost;
import app.geo.StatusItem;

import com.google.android.material.button.MaterialButton;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.R;

public final class HotspotNotFoundHandler implements HotspotManager.StatusCallback, DialogHost.CancelListener {
    public final MainActivity activity;

    public HotspotNotFoundHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object obj) {
        int i = MainActivity.classInit;
        Pair<StatusItem, ?> state = (Pair) obj;
        activity.setProgressVisible(false);
        // An active status ends here with only the progress indicator hidden.
        if (!state.first.isActive()) {
            if (state.first.getStatus() == StatusItem.Status.VALIDATION_REQUIRED) {
                // A status that requires validation shows no dialog.
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            View dialogBinder = layoutInflater.inflate(R.layout.dialog_hotspot_not_found, null, false);
            // id_btnClose is reused to hold the ID currently being looked up, so the exception
            // below names the first view that is missing. For example, if btnClose is found but
            // ivBackground is not, the message names ivBackground.
            int id_btnClose = R.id.btnClose;
            MaterialButton btnClose = (MaterialButton) EntryKeyReader.findChildViewById(id_btnClose, dialogBinder);
            if (btnClose != null) {
                id_btnClose = R.id.ivBackground;
                ImageView ivBackground = (ImageView) EntryKeyReader.findChildViewById(id_btnClose, dialogBinder);
                if (ivBackground != null) {
                    id_btnClose = R.id.topGuideline;
                    Guideline topGuideline = (Guideline) EntryKeyReader.findChildViewById(id_btnClose, dialogBinder);
                    if (topGuideline != null) {
                        id_btnClose = R.id.tvDescription;
                        TextView tvDescription = (TextView) EntryKeyReader.findChildViewById(id_btnClose, dialogBinder);
                        if (tvDescription != null) {
                            // The layout's root is cast to ConstraintLayout, so a root of another
                            // type throws ClassCastException.
                            builder.setView((ConstraintLayout) dialogBinder);
                            Dialog dialog = builder.create();
                            Window window = dialog.getWindow();
                            if (window != null) {
                                // A zero colour is fully transparent, so the layout's own
                                // background shows instead of the default dialog frame.
                                window.setBackgroundDrawable(new ColorDrawable(0));
                            }
                            dialog.show();
                            // Only the close button gets a listener. The other three views are
                            // only checked for presence.
                            btnClose.setOnClickListener(new ViewClickListener(1, dialog));
                            return;
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(dialogBinder.getResources().getResourceName(id_btnClose)));
        }
    }

    @Override
    public void onCancel() {
        int i = MainActivity.classInit;
        activity.finish();
    }
}
