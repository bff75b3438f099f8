/*
 * Effect cleanup that sets host.attachment to null when Compose disposes the effect.
 */
package app.ui.lazy;

import androidx.compose.runtime.DisposableEffectResult;

public final class DisposableHost implements DisposableEffectResult {
   public final ListLayoutOwner host;

   public DisposableHost(ListLayoutOwner host) {
      this.host = host;
   }

   @Override
   public void dispose() {
      this.host.attachment = null;
   }
}
