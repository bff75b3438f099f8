/*
 * Delete-button handler for the prompt that saveCollection shows. It dismisses the prompt, then
 * calls saveCollection on the owner with the same collection and callback and confirmDelete true,
 * which skips the prompt and runs the delete.
 */
package app.callbacks4;

import android.content.DialogInterface;

import app.callbacks3.RunnableAction;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

public final class DeleteConfirmListener
    implements DialogInterface.OnClickListener {
    public final CollectionBookmarkDialog owner;
    public final Collection collection;
    public final RunnableAction callback;
    
    public DeleteConfirmListener(CollectionBookmarkDialog owner, Collection collection, RunnableAction callback) {
        super(); 
        
        this.owner = owner;
        this.collection = collection;
        this.callback = callback;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CollectionBookmarkDialog owner = this.owner;
        dialogInterface.dismiss();
        owner.saveCollection(collection, callback, true);
    }
}
