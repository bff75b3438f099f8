/*
 * Dialog button handler that acts on the first click only. It stores false under
 * PressReader.UseInternalMemory in the handler's preferences, cancels the dialog and notifies the
 * handler's listener with the current service.
 */
package app.auth;

import android.content.DialogInterface;

import app.ui2.MutableRef;


import com.evsanor.pressreader.android.core.Service;

public final class UseInternalMemoryClickListener implements DialogInterface.OnClickListener {
    public final AuthorizationHandler controller;
    public final MutableRef flag;
    public final boolean finishOnCancel;

    public UseInternalMemoryClickListener(AuthorizationHandler authorizationHandler, MutableRef mutableRef, boolean z) {
        this.controller = authorizationHandler;
        this.flag = mutableRef;
        this.finishOnCancel = z;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AuthorizationHandler authorizationHandler = this.controller;
        MutableRef mutableRef = this.flag;
        // The shared flag turns later clicks into no-ops. It must already hold a Boolean, since
        // null would fail when unboxed.
        if ((Boolean) mutableRef.value) {
            return;
        }
        mutableRef.value = Boolean.TRUE;
        dialogInterface.cancel();
        // apply writes to disk asynchronously, but reads through the same preferences see the new
        // value at once.
        authorizationHandler.preferences.prefs.edit().putBoolean("PressReader.UseInternalMemory", false).apply();
        Service currentService = authorizationHandler.service;
        // finishOnCancel from the constructor and a literal false are passed through unchanged.
        authorizationHandler.notifyListener(this.finishOnCancel, currentService, false);
    }
}
