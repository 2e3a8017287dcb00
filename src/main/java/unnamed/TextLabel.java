package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Widget implements Focusable {
		
		private String text;
		private boolean opaque = false;
		
		
		/**
		 * Size starts at 0 by 0 until updateSize measures the text.
		 */
		public TextLabel(String newText) {
				text = newText;
				//Set the width and height
				setSize(0, 0);
		}
		
		/**
		 * Draw the text label
		 */
		public final void draw(Graphics g) {				
				int baseClipX = g.getClipX();
				int baseClipY = g.getClipY();
				int baseClipWidth = g.getClipWidth();
				int baseClipHeight = g.getClipHeight();
				
				int maxWidth = getTotalWidth();
				int maxHeight = getTotalHeight();			
				
				//Clip to this object's available region
				g.clipRect(0, 0, maxWidth, maxHeight);
				
				//Background
				if(opaque){
						g.setColor(0x3E88FE);
						g.fillRect(0, 0, maxWidth, maxHeight);
				}
				
				int x = padding.left;
				int y = padding.top;
				int width = maxWidth - (padding.left + padding.right);
				int height = maxHeight - (padding.top + padding.bottom);
				
				//Clip to this object's available region
				g.clipRect(x, y, width, height);
				
				//Background painter
				if(styleValues[0] != null){
						Painter p = (Painter)styleValues[0];
						p.paint(g, MenuBuilder.makeArray(x, y, width, height));
				}
				
				//Draw the text with the style's font
				if (styleValues[6] instanceof BitmapFont) {
						BitmapFont f = (BitmapFont)styleValues[6];
						//Set the color
						if (f.isSystemFont()) {
								//Switch the color
								g.setColor(styleValues[3] instanceof Integer ? ((Integer)styleValues[3]).intValue() : 0);
						}
						
						//If the label is too long, append "..."
						if (f.stringWidth(text) > bounds.width) {
								int lastIndex = 0;
								for (int i = 0;i < text.length() && 
										f.stringWidth(text.substring(0, i) + "...") < bounds.width;i++) {
										lastIndex = i;
								}
								
								// Centred vertically on the full height, then shifted down by
								// padding.top.
								f.drawString(g, text.substring(0, lastIndex) + "...", 
										x, y + (getTotalHeight() - f.getHeight())/2, 
										Graphics.TOP | Graphics.LEFT);
						} else {
								f.drawString(g, text, x,
										y + (getTotalHeight() - f.getHeight())/2, Graphics.TOP | Graphics.LEFT);
						}
				}
				
				//Reset the clip
				g.setClip(baseClipX, baseClipY, baseClipWidth, baseClipHeight);
				
				Behavior animation;
				// While animationState is "Off" the behavior is cancelled rather than stepped.
				if ((animation = getAnimation()) != null && animation.isEnabled()) {
						if(MainView.animationState.equals("Off")){
								animation.cancel();
						}else{
								animation.trigger();
						}
				}
		}
		
		/**
		 * Set the size using the detected size of the text
		 */
		public final void updateSize(){
				if (styleValues[6] instanceof BitmapFont) {
					setSize(
					((BitmapFont)styleValues[6]).stringWidth(text), 
					((BitmapFont)styleValues[6]).getHeight());
				}
		}

		public final boolean isFocused(){
				return opaque;
		}
		
		/**
		 * focus sets opaque and unfocus clears it. isFocused reports it, and draw uses it to
		 * decide whether to fill the background.
		 */
		public final boolean focus() {
				opaque = true;
				return opaque;
		}
		
		public final boolean unfocus() {
				opaque = false;
				return opaque;
        }
}
