/*
 * Forgets a progress dialog once the user cancels it, so the next show builds a fresh one: kind 0
 * nulls a CollectionBookmarkDialog's progressDialog, and any other kind nulls an
 * ArticlePopupPresenter's loadingDialog.
 */
package app.callbacks4;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter;

public final class CancelListener
    implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;
    
    public CancelListener(int kind, Object target) {
        super(); 
        
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (this.kind) {
            case 0: {
                ((CollectionBookmarkDialog)this.target).progressDialog = null;
                break;
            }
            default: {
                ((ArticlePopupPresenter)this.target).loadingDialog = null;
                break;
            }
        }
    }
}
