package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The article's info panel in a bottom banner. Any other key, or a drag released above the
 * banner, slides the list out, and the screen then switches to nextScreen.
 */
public final class InfoScreen extends Widget {
  private Widget nextScreen;
  private Image background;
  private ScrollableView list;
  private FrameBorder infoPanel;
  private int listWidth;
  private int bannerHeight;
  private boolean closing = false;
  private int lastX = 0;
  private int lastY = 0;
  private boolean dragged = false;
   
  public InfoScreen(Image background, WidgetContainer items, Widget nextScreen) {
     this.background = background;
     this.listWidth = MainView.screenWidth;
     this.bannerHeight = 90;
     // The list is 20 px narrower than the screen, centred, 90 px tall, and placed at the bottom.
     this.list = new ScrollableView(items, this.listWidth - 20, this.bannerHeight);
     this.list.setPosition((MainView.screenWidth - (this.listWidth - 20)) / 2, MainView.screenHeight - this.bannerHeight);
     this.nextScreen = nextScreen;
     this.infoPanel = new FrameBorder();
     this.setSize(MainView.screenWidth, MainView.screenHeight);
     // The opening animation slides the list up from below the screen edge.
     this.list.setAnimation(new MoveAnimation(this.list, this.list.getX(), MainView.screenHeight, this.list.getX(), this.list.getY()));
  }

  public final void draw(Graphics graphics) {
      int translateX = graphics.getTranslateX();
      int translateY = graphics.getTranslateY();
      graphics.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
      // The frame starts 15 px above the list and is 30 px taller than the banner, so it surrounds
      // the list.
      graphics.translate((MainView.screenWidth - this.listWidth) / 2, this.list.getY() - 15);
      this.infoPanel.paint(graphics, MenuBuilder.makeArray(0, 0, this.listWidth, this.bannerHeight + 30));
      graphics.translate(-graphics.getTranslateX() + translateX, -graphics.getTranslateY() + translateY);
      graphics.translate(this.list.getX(), this.list.getY());
      this.list.draw(graphics);
      graphics.translate(-graphics.getTranslateX() + translateX, -graphics.getTranslateY() + translateY);
      // switch screens once the slide-out animation has finished
      if(this.closing && !this.list.getAnimation().isEnabled()) {
         MainView.setScreen(this.nextScreen);
      }

   }

   public final void onKeyPressed(int keyCode) {
      // Canvas UP/DOWN/LEFT/RIGHT (1, 6, 2, 5) and KEY_NUM2/8/4/6 (50, 56, 52, 54) scroll the
      // list. Vertical scrolling also uses scrollStepX.
      if(keyCode != Canvas.UP && keyCode != Canvas.KEY_NUM2) {
         if(keyCode != Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
            if(keyCode != Canvas.LEFT && keyCode != Canvas.KEY_NUM4) {
               if(keyCode != Canvas.RIGHT && keyCode != Canvas.KEY_NUM6) {
                  this.list.setAnimation(new MoveAnimation(this.list, this.list.getX(), this.list.getY(), this.list.getX(), MainView.screenHeight));
                  this.closing = true;
                  return;
               }

               this.list.scrollHorizontal(this.list.scrollStepX, 3, true);
               return;
            }

            this.list.scrollHorizontal(-this.list.scrollStepX, 3, true);
            return;
         }

         this.list.scrollVertical(this.list.scrollStepX, 3, true);
         return;
      }

      this.list.scrollVertical(-this.list.scrollStepX, 3, true);
   }

   public final void onKeyReleased(int keyCode) {
      // MainView hands held keys on here, so a held key repeats the press action.
      this.onKeyPressed(keyCode);
   }

   public final void onPointerDragged(int x, int y) {
      // MainView hands a press on here. It records the point and clears dragged, which
      // onPointerReleased reads.
      this.dragged = false;
      this.lastX = x;
      this.lastY = y;
   }

   public final void onPointerPressed(int x, int y) {
      // Scrolls by the signed distance from the last recorded point; equal coordinates scroll
      // nothing.
      if(this.lastY > y) {
         this.list.scrollVertical(this.lastY - y, 3, false);
      } else if(this.lastY < y) {
         this.list.scrollVertical(this.lastY - y, 3, false);
      }

      if(this.lastX > x) {
         this.list.scrollHorizontal(this.lastX - x, 3, false);
      } else if(this.lastX < x) {
         this.list.scrollHorizontal(this.lastX - x, 3, false);
      }

      this.dragged = true;
      this.lastY = y;
      this.lastX = x;
   }

   public final void onPointerReleased(int x, int y) {
      // Closes only when no drag came after the last press and the release lies above the bottom
      // 90 px.
      if(!this.dragged && y < this.getTotalHeight() - 90) {
         this.list.setAnimation(new MoveAnimation(this.list, this.list.getX(), this.list.getY(), this.list.getX(), MainView.screenHeight));
         this.closing = true;
      }

   }
}
