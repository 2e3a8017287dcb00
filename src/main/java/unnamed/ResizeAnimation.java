/*
 * Each trigger adds one sixth of the size change when at least 10 ms have passed since the last
 * step. Once six steps are done, another trigger or a cancel sets the exact target and marks the
 * animation inactive. The constructor applies the start size at once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Resizes its owner to a target size in six timed steps.
 */
public final class ResizeAnimation extends Behavior {
   private boolean active = true;
   private long lastStepTime;
   private int stepWidth = 0;
   private int stepHeight = 0;
   private int stepCount = 0;
   private int targetWidth;
   private int targetHeight;

   public ResizeAnimation(Widget owner, int startWidth, int startHeight, int targetWidth, int targetHeight) {
      this.owner = owner;
      this.targetWidth = targetWidth;
      this.targetHeight = targetHeight;
      int deltaWidth = targetWidth - startWidth;
      int deltaHeight = targetHeight - startHeight;
      // Integer division truncates, so a 25 px change moves 4 px six times, 24 px in all, and the
      // final snap covers the remainder.
      this.stepWidth = deltaWidth / 6;
      this.stepHeight = deltaHeight / 6;
      owner.setSize(startWidth, startHeight);
   }

   public final boolean isEnabled() {
      return this.active;
   }

   public final boolean trigger() {
      long now = System.currentTimeMillis();
      if(this.stepCount >= 6) {
         this.cancel();
      } else if(now - this.lastStepTime >= 10L) {
         this.lastStepTime = now;
         this.owner.setSize(this.owner.getTotalWidth() + this.stepWidth, this.owner.getTotalHeight() + this.stepHeight);
         ++this.stepCount;
      }

      return this.active;
   }

   public final void cancel() {
      this.owner.setSize(this.targetWidth, this.targetHeight);
      this.active = false;
   }

   public final void paint(Graphics graphics) {
      this.owner.draw(graphics);
   }
}
