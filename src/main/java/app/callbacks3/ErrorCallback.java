/*
 * Adapter that forwards each network result unchanged to a measurement host. The host is cast on
 * every call, so a wrong type fails at the first result.
 */
package app.callbacks3;

import app.measurement.AppMeasurementHost;
import app.measurement.Lockable;

import java.io.IOException;
import java.util.Map;

public final class ErrorCallback implements Lockable {
   public final Object host;

   public ErrorCallback(Object host) {
      this.host = host;
   }

   @Override
   public void onResult(String name, int status, IOException error, byte[] body, Map headers) {
      ((AppMeasurementHost) this.host).handleResult(name, status, error, body, headers);
   }
}
