package app.ui.lazy;

import z0.f0_2;

/**
 * Cleanup handle for one host.
 */
public final class DisposableHost implements f0_2 {
   public final ListLayoutOwner host;

   public DisposableHost(ListLayoutOwner host) {
      this.host = host;
   }

   /**
    * Clearing host.attachment is the only effect.
    */
   @Override
   public void dispose() {
      this.host.attachment = null;
   }
}
