package app.ui.lazy;

@j20.e_2(
   c = "androidx.compose.foundation.lazy.layout.AwaitFirstLayoutModifier",
   f = "AwaitFirstLayoutModifier.kt",
   l = 49,
   m = "waitForFirstLayout"
)
public final class WaitForFirstLayoutContinuation extends j20.c_2 {
   /**
    * Holds the suspended state of waitForFirstLayout between calls.
    */
   public int label;
   public Object result;
   public s50.j_2 lock;
   public final SuspendingGate outer;

   public WaitForFirstLayoutContinuation(SuspendingGate outer, j20.c_2 completion) {
      super(completion);
      this.outer = outer;
   }

   /**
    * Stores result and sets the high bit of label before calling waitForFirstLayout again with
    * this object.
    */
   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.outer.waitForFirstLayout(this);
   }
}
