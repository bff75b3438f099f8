/*
 * Zero-argument action that works both as a Kotlin Function0 and as a click listener: type chooses
 * the task, and target is cast to whatever that task needs. A click only calls invoke, so both
 * paths behave the same. Tasks run for their effect return Unit, but type 2 returns a view and the
 * fallback returns a Boolean, so callers must know which type they built.
 */
package app.callbacks3;

import com.evsanor.pressreader.android.core.MainHandler;
import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.autotranslate.settings.AutoTranslateSettingsFragment;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.settings.viewmodel.SettingsFragment;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;

// Parameterless action that dispatches on type to one of several small tasks.
public final class ActionFunction implements Function0, View.OnClickListener {
   public final int type;
   public final Object target;

   public ActionFunction(int type, Object target) {
      this.type = type;
      this.target = target;
   }

   // A click runs the action (the reader's fullscreen bookmark button uses type 0).
   @Override
   public final void onClick(View v) {
      invoke();
   }

   @Override
   public final Object invoke() {
      switch (this.type) {
         case 0:
            MainHandler.init();
            // Type 0 does not act directly: it posts a type 0 ViewClickListener click to the main
            // handler, and that click asks the navigator for its current location.
            MainHandler.mainHandler.post(() -> new ViewClickListener(0, (BookReaderFragment) this.target).onClick(null));
            return Unit.INSTANCE;
         case 1:
            ((Function0) this.target).invoke();
            return Unit.INSTANCE;
         case 2:
            return (AnimatedPagePreview) ((View) this.target).findViewById(R.id.page_preview);
         case 4:
            Fragment fragment = (SettingsFragment) this.target;
            OssLicensesMenuActivity.h = fragment.getString(R.string.pref_license);
            fragment.startActivity(new Intent(fragment.requireContext(), OssLicensesMenuActivity.class));
            return Unit.INSTANCE;
         default:
            BaseBundle arguments = ((AutoTranslateSettingsFragment) this.target).getArguments();
            // Any other type reads the translation_open flag, and returns false when the fragment
            // has no arguments.
            return arguments != null ? arguments.getBoolean("translation_open") : false;
      }
   }
}
