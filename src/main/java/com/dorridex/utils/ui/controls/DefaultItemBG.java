/*
 * Paints a horizontal bar clipped to its bounds: the side image vertically centered at the left,
 * the fill image across the middle, and a mirrored copy of the side image at the right.
 */
package com.dorridex.utils.ui.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dorridex.utils.graphics.GFX;
import com.dorridex.utils.graphics.PaintableArea;

public class DefaultItemBG extends Dimensionable implements PaintableArea{

	private Bitmap fillImg,sideImg;
	
	public DefaultItemBG(Bitmap _sideImg, Bitmap _fillImg) {
		fillImg = _fillImg;
		sideImg = _sideImg;
	}

	public void paint(Canvas g) {
		g.save(Canvas.CLIP_SAVE_FLAG);
		g.clipRect(x, y, x + width, y + height);
		
		//left
		if(sideImg != null){
			g.drawBitmap(sideImg, x, y + height / 2 - sideImg.getHeight() / 2,null);
		}
		
		//filler
		int sideWidth = (sideImg != null) ? sideImg.getWidth() : 0;
		int fillX = x+sideWidth;
		// fillImg must be non-null; only the side image is optional.
		int fillY = y + height / 2 - fillImg.getHeight() / 2;
		// E.g. with x 0, width 100 and a side image 10 wide, the fill is given 10 and 90 as its
		// bounds.
		GFX.fillGraphicsWithImageHorizontal(g, fillImg, fillX, (x+width)-sideWidth, fillY);
		
		//right, mirrored
		Matrix m = new Matrix();
		m.setScale(-1, 1);
		if(sideImg != null)
			g.drawBitmap(Bitmap.createBitmap(sideImg, 0, 0, sideImg.getWidth(), sideImg.getHeight(), m, true), (x+width)-sideImg.getWidth(), y + height / 2 - sideImg.getHeight() / 2, null);
	
		g.restore();

	}
	

}
