package com.dorridex.utils.ui.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.KeyEvent;

import com.dorridex.utils.KeyListener;
import com.dorridex.utils.ScreenCloseListener;
import com.dorridex.utils.TouchListener;
import com.dorridex.utils.Utils;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.GFX;
import com.dorridex.utils.graphics.PaintableArea;

/**
 * text area screen, basically this is a dialog box, it allow overriding the drawing areas
 * like the TextArea, it include a text header , background border, and a close button.
 * the close button will be at the top right corner , above the border if there is one.
 * 
 */
public class TextAreaScreen implements KeyListener, TouchListener, PaintableArea{
	private int width;
	private int height;
    /** Screen x coordinate in pixels. */
	private int x;		
    /** Screen y coordinate in pixels. */	
    private int y;
    private String headerText;
    private BMFont font;
    private BMFont fontBig;
    private Bitmap bgImage;
    private Bitmap borderFillImg;
    private Bitmap borderCornerImg;
    
    private ScreenCloseListener listener = null;
    /** close button ( pressed mode ) for this component.*/
    private Bitmap closeImgPressed = null;
    /** close button ( un-pressed mode ) for this component.*/
    private Bitmap closeImgUp = null;
    
    private TextArea textArea;
    
    private boolean closedPressed = false;
    
    /**
     * the direction of the painting of the header text.
     */
    private int headerTextDirection = 0;
    
    /**
     * Clears the pressed state before notifying, so the close button is drawn released if the
     * dialog is shown again. With no listener, only the state is reset.
     */
    private void close(){
    	closedPressed = false;
    	if(listener != null){
    		listener.screenClosed(this);
    	}
    	
    }
    
	public void keyPressed(int keycode, int gameAction) {
		textArea.keyPressed(keycode,gameAction);
	}

	/**
	 * Dpad center, enter and back close the dialog on release. No other key closes it, and those
	 * three keys never reach the text area.
	 */
	public void keyReleased(int keycode, int gameAction) {
		if (gameAction == KeyEvent.KEYCODE_DPAD_CENTER || gameAction == KeyEvent.KEYCODE_ENTER ||
				Utils.isBackKey(keycode)) {
				close();
			} else{
				textArea.keyReleased(keycode,gameAction);
			}
		
	}

	public void keyRepeated(int keycode, int gameAction) {
		textArea.keyRepeated(keycode,gameAction);
	}

	/**
	 * The close button's hit box is the close image grown by 5 px on every side. Example: x=0,
	 * width=200, corner width 10, close image 20x20, y=50 gives the button at (180, 40) and a hit
	 * box at (175, 35), 30x30. Dragging out of it disarms the button, so a later release there
	 * does not close.
	 */
	public void pointerDragged(int x, int y) {
		int buttonSpace = 5;
		int screenHeaderY = this.y - closeImgPressed.getHeight()/2;
		int screenHeaderX = this.x + width - borderCornerImg.getWidth() - closeImgPressed.getWidth()/2; 
		int buttonWidth = closeImgPressed.getWidth();
		int buttonHeight = closeImgPressed.getHeight();
		if(!Utils.pointInRect(x,y,screenHeaderX - buttonSpace ,screenHeaderY - buttonSpace ,buttonWidth + 2 * buttonSpace,buttonHeight + 2 * buttonSpace)) {
			closedPressed = false;
		}
		
		if(Utils.pointInRect(x,y,textArea.getX(),textArea.getY(),textArea.getWidth(),textArea.getHeight())){
			textArea.pointerDragged(x,y);
		}
		
	}

	/**
	 * The text area takes priority. A press inside it never arms the close button, even where the
	 * two overlap.
	 */
	public void pointerPressed(int x, int y) {
		if(Utils.pointInRect(x,y,textArea.getX(),textArea.getY(),textArea.getWidth(),textArea.getHeight())){
			textArea.pointerPressed(x,y);
			return;
		}
		
		
		int buttonSpace = 5;
		int screenHeaderY = this.y - closeImgPressed.getHeight()/2;
		int screenHeaderX = this.x + width - borderCornerImg.getWidth() - closeImgPressed.getWidth()/2; 
		int buttonWidth = closeImgPressed.getWidth();
		int buttonHeight = closeImgPressed.getHeight();
		
		if(Utils.pointInRect(x,y,screenHeaderX - buttonSpace ,screenHeaderY - buttonSpace ,buttonWidth + 2 * buttonSpace,buttonHeight + 2 * buttonSpace))
			closedPressed = true;
	}

	/**
	 * Closes only when both the press and the release land in the close hit box. Any release
	 * disarms the button.
	 */
	public void pointerReleased(int x, int y) {
		int buttonSpace = 5;
		int screenHeaderY = this.y - closeImgPressed.getHeight()/2;
		int screenHeaderX = this.x + width - borderCornerImg.getWidth() - closeImgPressed.getWidth()/2; 
		int buttonWidth = closeImgPressed.getWidth();
		int buttonHeight = closeImgPressed.getHeight();
		if(closedPressed && Utils.pointInRect(x,y,screenHeaderX - buttonSpace ,screenHeaderY - buttonSpace ,buttonWidth + 2 * buttonSpace,buttonHeight + 2 * buttonSpace)){
			closedPressed = false;
			close();
		}else{
			closedPressed = false;
			if(Utils.pointInRect(x,y,textArea.getX(),textArea.getY(),textArea.getWidth(),textArea.getHeight())){
				textArea.pointerReleased(x,y);
				return;
			}
		}
		
		
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * The text area is inset by the border thickness (the fill image's height) on each side. It
	 * also loses 10 px of width, and the header font height plus 20 px of height. Example:
	 * 200x150, fill height 8, header font 16 gives 174x98. This math must match setTextArea.
	 */
	public void setDimension(int _width, int _height) {
		this.width = _width;
		this.height = _height;
		if(textArea != null)
			textArea.setDimension(_width - borderFillImg.getHeight()*2 - 10,_height - borderFillImg.getHeight()*2 - (fontBig!=null?fontBig.fontHeight():0) - 20);
	}

	/**
	 * The text area starts inside the border, below the header font's height.
	 */
	public void setPos(int _x, int _y) {
		this.x = _x;
		this.y = _y;
		if(textArea != null)
			textArea.setPos(this.x + borderFillImg.getHeight(),this.y + borderFillImg.getHeight() + (fontBig!=null?fontBig.fontHeight():0));
	}

	/**
	 * Needs every image, fontBig and the text area to be set. Rotated copies are made on each
	 * paint. The text area is painted last so it sits on top.
	 */
	public void paint(Canvas g) {
		int bw = borderCornerImg.getWidth();
		int bh = borderCornerImg.getHeight();
		Matrix m = new Matrix();
		GFX.fillGraphicsWithImageHorizontal(g,borderFillImg ,this.x + bw,this.x + width  - bw,this.y);
		// The fill image is the top edge. Turned 180 degrees, it becomes the bottom edge.
		m.setRotate(180);
		GFX.fillGraphicsWithImageHorizontal(g,Bitmap.createBitmap(borderFillImg, 0, 0, borderFillImg.getWidth(), borderFillImg.getHeight(), m, true),this.x + bw,this.x + width  - bw,this.y + height - borderFillImg.getHeight());
		m.reset();
		// Turned 270 degrees for the left edge. Its mirror, from setScale(-1, 1), is the right
		// edge.
		m.setRotate(270);
		Bitmap fillVert = Bitmap.createBitmap(borderFillImg, 0, 0, borderFillImg.getWidth(), borderFillImg.getHeight(), m, true);
		GFX.fillGraphicsWithImageVertical(g,fillVert
				,this.y + bh,this.y + height  - bh,this.x);
		m.reset();
		m.setScale(-1, 1);
		GFX.fillGraphicsWithImageVertical(g,Bitmap.createBitmap(fillVert, 0, 0, fillVert.getWidth(), fillVert.getHeight(), m, true)
				,this.y + bh,this.y + height  - bh,this.x + width - fillVert.getWidth());
		//draw the corners...
		
		g.drawBitmap(borderCornerImg, this.x, this.y, null);
		// m still holds the horizontal mirror from above, so the top-right corner is the mirrored
		// top-left corner.
		g.drawBitmap(Bitmap.createBitmap(borderCornerImg, 0, 0, bw, bh, m, true), this.x + width - bw, this.y, null);
		m.reset();
		m.setRotate(270);
		// Bottom-left corner is the corner image turned 270 degrees.
		g.drawBitmap(Bitmap.createBitmap(borderCornerImg, 0, 0, bw, bh, m, true), this.x, this.y + height - bh, null);
		m.reset();
		m.setScale(-1, 1);
		// Bottom-right corner is mirrored, then turned 90 degrees.
		m.postRotate(90);
		g.drawBitmap(Bitmap.createBitmap(borderCornerImg, 0, 0, bw, bh, m, true), this.x + width - bw, this.y + height - bh, null);
		//draw the bg...
		GFX.fillGraphicsWithImageTiled(g, bgImage, this.x + fillVert.getWidth(), this.y + bh,this.width - fillVert.getWidth() * 2,this.height - bh*2);
		
		
		//show the title..
		fontBig.drawStringGradiant(g,this.headerText,this.x+this.width/2 - fontBig.stringWidth(this.headerText)/2,this.y + 4 + 1 +(closeImgPressed!=null?closeImgPressed.getHeight()/2 - fontBig.fontHeight()/2:0),
				0xffd4a017,0xffffffff,headerTextDirection);
		
	
		
		// The close button is centred on the top edge, so half of it sits above the dialog. These
		// coordinates must match the hit box in the pointer handlers.
		int ypos = this.y - closeImgPressed.getHeight()/2;
		int xpos = this.x + width - borderCornerImg.getWidth() - closeImgPressed.getWidth()/2; 
		g.drawBitmap(closedPressed?closeImgPressed:closeImgUp, xpos, ypos, null);
		textArea.paint(g);
		
	}
	public BMFont getFont() {
		return font;
	}
	public void setFont(BMFont font) {
		this.font = font;
	}
	public void setScreenClosedListener(ScreenCloseListener listener){
		this.listener = listener;
	}
	/**
	 * Lays out the new text area from the current position and size. The border fill image must
	 * already be set when body is non-null.
	 */
	public void setTextArea(TextArea body) {
		this.textArea = body;
		if(textArea!=null){
			//update the pos and size..
			textArea.setPos(this.x + borderFillImg.getHeight(),this.y + borderFillImg.getHeight() + (fontBig!=null?fontBig.fontHeight():0));
			textArea.setDimension(width - borderFillImg.getHeight()*2 - 10,height - borderFillImg.getHeight()*2 - (fontBig!=null?fontBig.fontHeight():0) - 20);
		}
	}
	/**
	 * set the dialog text, this text will appear above the text area.
	 * @param header, the new header text.
	 */
	public void setTextHeader(String header){
		this.headerText=header; 
	}
	/**
	 * set the header font (the bigger font) for the dialog ...
	 * @param font.
	 */
	 public void setFontBig(BMFont font){
		this.fontBig = font;
		// The header font height changes the text area layout, so the layout is reapplied.
		setTextArea(textArea);  //resize..
	 }
	 /**
	  * set the image used for the pressed mode of the close dialog button, this button will be drawn
	  * on the top right corner of the dialog corner image, or the dialog background image...
	  * @param the image for the pressed mode of the button.
	  */
	 public void setCloseImgPressed(Bitmap pressed){
		 this.closeImgPressed = pressed;
	 }
	 /**
	  * set the image used for the un-pressed mode of the close dialog button, this button will be drawn
	  * on the top right corner of the dialog corner image, or the dialog background image...
	  * @param the image for the un-pressed mode of the button.
	  */
	 public void setCloseImgUp(Bitmap up){
		 this.closeImgUp = up;
	 }
	 public void setBorderFillImg(Bitmap img){
		 this.borderFillImg = img;
	 }
	 public void setBorderCornerImg(Bitmap img){
		 this.borderCornerImg = img;
	 }
	 public void setBgImage(Bitmap img) {
		 bgImage = img;
	 }
	 public Bitmap getBgImage() {
		return bgImage;
	 }
	 
	 public void setHeaderTextDirection(int headerTextDirection) {
		this.headerTextDirection = headerTextDirection;
	 }
}
