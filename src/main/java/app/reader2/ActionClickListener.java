/*
 * A click listener that picks one of three actions by kind and casts target and data to the types
 * that action needs. Kind 0 asks for confirmation in an alert dialog built on a
 * ToolbarActionsView's context. Kind 1 opens an ImageInfo's url in whatever activity handles a
 * VIEW intent. Other kinds wrap another listener, as the comment on the default branch explains. A
 * target or data of the wrong type for its kind throws ClassCastException on click.
 */
package app.reader2;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.article.ImageInfo;
import app.article2.ButtonClickListener;
import app.bookmarks.ArticleFlowFragment;
import app.fragments.DialogButtonListener;
import app.library3.MyLibraryViewModel;

public final class ActionClickListener implements View.OnClickListener {
    public final Object data;
    public final Object target;
    /**
     * Set once at construction, so one instance always runs the same branch of onClick.
     */
    public final int kind;

    public ActionClickListener(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                        ((ToolbarActionsView) target).getContext(),
                        R.style.Theme_Pressreader_Info_Dialog_Alert
                );
                builder.setTitle(R.string.confirmation);
                builder.setMessage(R.string.dlg_confirm_delete_my_library_selected_items);
                // The yes button hands the MyLibraryViewModel to a DialogButtonListener of kind 1,
                // while the no button below only dismisses the dialog.
                builder.setPositiveButton(R.string.btn_yes, new DialogButtonListener(1, (MyLibraryViewModel) data));
                builder.setNegativeButton(R.string.btn_no, new DismissClickListener());
                builder.show();
                break;
            // Here target must be an ArticleDetailsView, whose context starts the activity, and
            // data an ImageInfo whose url string is parsed into the intent's Uri.
            case 1:
                final ColorDrawable colorDrawable = ArticleDetailsView.DEFAULT_COLOR_DRAWABLE;
                ((ArticleDetailsView) target).getContext().startActivity(new Intent(
                        "android.intent.action.VIEW",
                        Uri.parse(((ImageInfo) data).url)
                ).setFlags(268435456));
                break;
            // Any kind other than 0 or 1 lands here. The wrapped listener runs first, then the
            // section's cached feed and its last visible item are dropped (by section key).
            default:
                ((ButtonClickListener) target).onClick(view);
                ((ArticleFlowFragment) data).getViewModel().getCache()
                        .remove(((ArticleFlowFragment) data).getSection().key);
                ((ArticleFlowFragment) data).getViewModel().getLastVisibleItems()
                        .remove(((ArticleFlowFragment) data).getSection().key);
                break;
        }
    }
}
