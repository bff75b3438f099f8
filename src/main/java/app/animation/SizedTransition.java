/*
 * ViewGridAnimator subclass carrying a start and end scale, both fixed at construction.
 */
package app.animation;

public final class SizedTransition extends ViewGridAnimator {
   public final float endScale;
   public final float startScale;

   public SizedTransition(float startScale, float endScale) {
      this.startScale = startScale;
      this.endScale = endScale;
   }
}
