/*
 * Builds a PickerSizing for the current activity from the display size minus the status bar
 * height.
 */
package app.di5;

import android.content.ContextWrapper;
import android.graphics.Point;
import app.article.ui.PickerSizing;
import app.factory.ModuleFactory;
import javax.inject.Provider;
import app.text.util.DeviceInfo;

public final class ViewportSizeProvider implements Provider {
  public final ModuleFactory contextHolder;

  public ViewportSizeProvider(DialogModule currentUser, ModuleFactory contextHolder) {
    
    this.contextHolder = contextHolder;
  }

  @Override
  public final Object get() {
    ContextWrapper activity = contextHolder.contextHolder.context;
    // Available height excludes the status bar
    Point size = DeviceInfo.getDisplaySize(AppContainer.getInstance().appContext);
    // The display size comes from the application context, but the bar height comes from the
    // activity; for a 1080 by 2340 display and a 63-pixel bar, PickerSizing gets 1080 and 2277.
    size.y -= DeviceInfo.getStatusBarHeight(activity);
    return new PickerSizing(activity, size.x, size.y);
  }
}
