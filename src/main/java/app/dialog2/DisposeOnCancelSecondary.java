/*
 * Cancel listener that behaves the same as DisposeOnCancel: when the dialog is cancelled, the held
 * Disposable is disposed.
 */
package app.dialog2;

import android.content.DialogInterface;

import io.reactivex.disposables.Disposable;

public final class DisposeOnCancelSecondary implements DialogInterface.OnCancelListener {
    public final Disposable disposable;

    public DisposeOnCancelSecondary(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.disposable.dispose();
    }
}
