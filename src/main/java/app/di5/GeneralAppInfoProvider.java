/*
 * Builds a fresh GeneralAppInfo on each get from the DeviceIdentifier the AppContainer singleton
 * holds at that moment. That generalInfo must already be set, or reading its fields throws
 * NullPointerException.
 */
package app.di5;

import app.device.DeviceIdentifier;
import app.info.GeneralAppInfo;
import javax.inject.Provider;

public final class GeneralAppInfoProvider implements Provider {
  @Override
  public final Object get() {
    DeviceIdentifier generalInfo = AppContainer.getInstance().generalInfo;
    GeneralAppInfo generalAppInfo = new GeneralAppInfo(
            generalInfo.appVersion, generalInfo.appVersion, generalInfo.manufacturer,
            generalInfo.model, generalInfo.affiliation, generalInfo.serviceName,
            generalInfo.userId, generalInfo.operatorName, generalInfo.getDeviceIdHash());
    return generalAppInfo;
  }
}
