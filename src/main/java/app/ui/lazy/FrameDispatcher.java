/*
 * Runs queued FrameAction work on the view's thread, only as much as fits before the next frame is
 * due, and spreads leftover work over later frames. enqueue stores a request and posts run once.
 * run executes actions until the deadline passes or one reports remaining work, then either asks
 * Choreographer for a frame callback or clears isPosted. doFrame records the frame time and posts
 * run again. Work proceeds only between onRemembered and onForgotten.
 */
package app.ui.lazy;

import android.view.Choreographer;
import android.view.Display;
import android.view.View;

import androidx.compose.runtime.RememberObserver;

public final class FrameDispatcher implements DefaultObject, RememberObserver, Runnable, Choreographer.FrameCallback {
   public final b1.c_2<FrameAction> callbacks;
   public final Choreographer choreographer;
   public boolean isAnimating;
   public boolean isPosted;
   public long frameTimeNanos;
   public final View view;
   /**
    * Shared by all instances. It is computed once, by the first constructor that finds it still
    * zero.
    */
   public static long frameIntervalNanos;

   public FrameDispatcher(View view) {
      this.view = view;
      this.callbacks = new b1.c_2<>(new FrameAction[16]);
      this.choreographer = Choreographer.getInstance();
      if (frameIntervalNanos == 0L) {
         Display display = view.getDisplay();
         float refreshRate;
         // A missing display, edit mode, or a rate under 30 Hz falls back to 60 Hz, giving 1e9 /
         // 60 = 16,666,666 ns; 90 Hz gives 11,111,111 ns.
         if (view.isInEditMode() || display == null || !((refreshRate = display.getRefreshRate()) >= 30.0F)) {
            refreshRate = 60.0F;
         }

         long interval = (long)(1000000000 / refreshRate);
         frameIntervalNanos = interval;
      }

   }

   @Override
   public void enqueue(FrameRequests.Request request) {
      this.callbacks.b(request);
      // isPosted keeps a burst of enqueue calls down to a single pending post.
      if (!this.isPosted) {
         this.isPosted = true;
         this.view.post(this);
      }

   }

   @Override
   public void onAbandoned() {
   }

   @Override
   public void onForgotten() {
      this.isAnimating = false;
      this.view.removeCallbacks(this);
      this.choreographer.removeFrameCallback(this);
   }

   @Override
   public void onRemembered() {
      this.isAnimating = true;
   }

   @Override
   public final void doFrame(long frameTimeNanos) {
      if (this.isAnimating) {
         this.frameTimeNanos = frameTimeNanos;
         this.view.post(this);
      }

   }

   @Override
   public final void run() {
      b1.c_2<FrameAction> pending = this.callbacks;
      // A window visibility other than 0 (View.VISIBLE) ends the pass. The queued work stays put
      // until a later enqueue posts run again.
      if (pending.d == 0 || !this.isPosted || !this.isAnimating || this.view.getWindowVisibility() != 0) {
         this.isPosted = false;
         return;
      }

      // The budget counts from the last recorded frame time. While frameTimeNanos is still 0 or
      // stale, remainingNanos is 0, nothing runs, and the pass only waits for a frame callback.
      FrameDispatcher.Deadline deadline = new FrameDispatcher.Deadline(this.frameTimeNanos + frameIntervalNanos);
      boolean hasMoreWork = false;

      // Run queued actions until time runs out or one still has work left.
      while (pending.d != 0 && !hasMoreWork) {
         // An action that returns false is done and is dropped with p(0). One that returns true
         // stays queued for the next frame.
         if (deadline.remainingNanos() > 0L && !((FrameAction)pending.b[0]).execute(deadline)) {
            pending.p(0);
            continue;
         }

         hasMoreWork = true;
      }

      if (hasMoreWork) {
         this.choreographer.postFrameCallback(this);
      } else {
         this.isPosted = false;
      }
   }

   public static final class Deadline {
      public final long deadlineNanos;

      public Deadline(long deadlineNanos) {
         this.deadlineNanos = deadlineNanos;
      }

      public final long remainingNanos() {
         return Math.max(0L, this.deadlineNanos - System.nanoTime());
      }
   }
}
