/*
 * Builds a new MapCameraUtils, constructed with 0, on every get.
 */
package app.di5;

import app.article.MapCameraUtils;
import javax.inject.Provider;

public final class ConstantProvider implements Provider {
  @Override
  public final Object get() {
    return new MapCameraUtils(0);
  }
}
