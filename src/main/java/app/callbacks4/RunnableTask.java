/*
 * Rx completion action chosen by kind. Kind 0 follows a successful bookmark save: it closes the
 * CollectionBookmarkDialog's progress dialog and then the dialog itself. Any other kind asks a
 * LibraryItem's article index, when both exist, to fetch its page sets with a null argument.
 */
package app.callbacks4;

import app.article.IssueLayout;
import app.library.LibraryItem;

public final class RunnableTask
    implements io.reactivex.functions.Action {
    public final int kind;
    public final Object target;
    
    public RunnableTask(int kind, Object target) {
        super(); 
        
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                CollectionBookmarkDialog dialog = (CollectionBookmarkDialog)this.target;
                dialog.dismissProgress();
                dialog.dismiss();
                break;
            }
            default: {
                LibraryItem item = (LibraryItem)this.target;
                if (item != null) {
                    IssueLayout layout = item.articleIndex;
                    if (layout != null) {
                        layout.fetchPageSets(null);
                    }
                }
                break;
            }
        }
    }
}
