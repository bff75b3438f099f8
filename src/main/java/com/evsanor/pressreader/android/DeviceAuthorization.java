/*
 * Shows an authorization prompt through a ResourceDownloader as soon as the activity is created.
 * It ends the activity with RESULT_OK when the operation succeeds, or with RESULT_CANCELED when it
 * is cancelled.
 */
package com.evsanor.pressreader.android;

import android.os.Bundle;

import com.evsanor.pressreader.android.core.BaseOperation;
import com.evsanor.pressreader.android.core.ResourceDownloader;

public class DeviceAuthorization extends SupportActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set; the operation is started directly and only its listeners end the
        // activity.
        new ResourceDownloader(this)
                .setSuccessListener(new BaseOperation.SuccessListener() {
                    @Override
                    public void onSuccess() {
                        setResult(RESULT_OK);
                        finish();
                    }
                }).setCancelListener(new BaseOperation.CancelListener() {
            @Override
            public void onCancel() {
                setResult(RESULT_CANCELED);
                finish();
            }
        }).setMessage(getResources().getString(R.string.dlg_authorization_required)).execute();
    }
}
