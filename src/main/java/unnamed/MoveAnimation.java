/*
 * Moves a widget from a start point to a target point in six timed steps, driven by repeated
 * trigger calls while it is painted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MoveAnimation extends Behavior {

    private boolean running = true;
    private long lastStepTime;
    private int targetX;
    private int targetY;
    private int stepX;
    private int stepY;
    private int stepCount;

    public MoveAnimation(Widget aSprite, int aStartX, int aStartY, int aTargetX, int aTargetY) {
        stepX = 0;
        stepY = 0;
        stepCount = 0;
        owner = aSprite;
        targetX = aTargetX;
        targetY = aTargetY;
        int deltaX = aTargetX - aStartX;
        // Integer division drops the remainder: from 0 to 100 each step is 16, so six steps reach
        // 96 and cancel then snaps to 100.
        stepX = deltaX / 6;
        int deltaY = aTargetY - aStartY;
        stepY = deltaY / 6;
        aSprite.setPosition(aStartX, aStartY);
    }

    public boolean isEnabled() {
        return running;
    }

    public boolean trigger() {
        long timeNow = System.currentTimeMillis();
        if (stepCount >= 6) {
            cancel();
        } else if (timeNow - lastStepTime >= 10) {
            lastStepTime = timeNow;
            owner.setPosition(owner.getX() + stepX, owner.getY() + stepY);
            stepCount++;
        }
        return running;
    }

    public void cancel() {
        owner.setPosition(targetX, targetY);
        running = false;
    }

    public void paint(Graphics g) {
        owner.draw(g);
    }
}
