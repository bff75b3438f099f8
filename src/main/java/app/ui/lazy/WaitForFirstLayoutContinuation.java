/*
 * Continuation object for SuspendingGate.waitForFirstLayout that holds its label, last result and
 * lock between suspensions.
 */
package app.ui.lazy;

@kotlin.coroutines.jvm.internal.DebugMetadata(
   c = "androidx.compose.foundation.lazy.layout.AwaitFirstLayoutModifier",
   f = "AwaitFirstLayoutModifier.kt",
   l = 49,
   m = "waitForFirstLayout"
)
public final class WaitForFirstLayoutContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   public int label;
   public Object result;
   public s50.j_2 lock;
   public final SuspendingGate outer;

   public WaitForFirstLayoutContinuation(SuspendingGate outer, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
      super(completion);
      this.outer = outer;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Kotlin suspend functions use this sign bit in label to tell a resumed continuation apart
      // from a fresh call.
      this.label |= Integer.MIN_VALUE;
      return this.outer.waitForFirstLayout(this);
   }
}
