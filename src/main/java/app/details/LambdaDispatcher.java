/*
 * Runs one of several fixed actions against receiver when invoked with no arguments; caseIndex
 * picks the action.
 */
package app.details;

import android.content.Context;
import android.graphics.Bitmap;


import app.article.Article;
import app.bookmarks.ArticleFlowFragment;
import app.bus.EventBus;
import app.events.ArticleEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.Serializable;

import android.os.Bundle;
import app.settings.viewmodel.SettingsFragment;

public final class LambdaDispatcher implements Function0 {
    /**
     * Index 2, 10 or 12 picks an action, and receiver must then be a Function1, an Article or a
     * SettingsFragment respectively, or the cast fails with ClassCastException.
     */
    public final int caseIndex;
    public final Object receiver;

    public LambdaDispatcher(int i, Object obj) {
        this.caseIndex = i;
        this.receiver = obj;
    }

    @Override
    public final Object invoke() {
        Object obj = this.receiver;
        switch (this.caseIndex) {
            case 2:
                ((Function1) obj).invoke(Event.RefreshRequested.INSTANCE);
                return Unit.INSTANCE;
            case 10:
                EventBus.EventBus.post(new ArticleEvent((Article) obj));
                return Unit.INSTANCE;
            case 12:
                SettingsFragment settingsFragment = (SettingsFragment) obj;
                Bundle arguments3 = settingsFragment.getArguments();
                Serializable serializable = SettingsFragment.SettingsSection.All;
                // Falls back to All when there are no arguments or the settings_mode entry is
                // missing; when arguments hold settings_mode, the stored value is returned
                // unchanged.
                if (arguments3 != null && (serializable = arguments3.getSerializable("settings_mode")) == null) {
                    serializable = SettingsFragment.SettingsSection.All;
                }
                return serializable;
            // Any other index does nothing and yields Unit.
            default: return Unit.INSTANCE;
        }
    }
}
