package com.evsanor.pressreader.android.newspaperview;

import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView;

import app.account.UserInfoErrorHandler;
import io.reactivex.functions.Action;

/**
 * Target type depends on action: 0 expects a BaseRenderView, 1 a UserInfoErrorHandler (kind 2,
 * a HubViewModel's, is in DeferredTaskUnbuilt.java: nothing builds it).
 */
public final class DeferredTask implements Action {

    public final Object target;
    public final int action;

    public DeferredTask(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ((BaseRenderView) target).postInvalidate();
                break;
            case 1:
                BaseUserInfoView view = ((UserInfoErrorHandler) target).getUserInfoView();
                view.clearErrors();
                view.reset();
                break;
        }
    }
}
