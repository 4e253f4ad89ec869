/*
 * Draws a bar stretched to its width. The left and right images, when present, sit at the ends,
 * and the centre image is tiled between them; each is vertically centred and clipped to the
 * bounds. The centre image must not be null.
 */
package com.dorridex.utils.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dorridex.utils.ui.controls.Dimensionable;

public class StretchedTwoSidesBG extends Dimensionable implements PaintableArea {

	private Bitmap fillImg;
	private Bitmap rightImg;
	private Bitmap leftImg;

	public StretchedTwoSidesBG(Bitmap centerImg, Bitmap leftImg,
			Bitmap rightImg) {

		fillImg = centerImg;
		this.rightImg = rightImg;
		this.leftImg = leftImg;
	}

	public void paint(Canvas g) {
		g.save(Canvas.CLIP_SAVE_FLAG);

		g.clipRect(x, y, x + width, y + height);

		if (leftImg != null) {
			g.drawBitmap(leftImg,x,
					y + height / 2 - leftImg.getHeight()/2,null);
		}

		// Tiling runs from the left image's right edge to the right image's left edge; with
		// neither image it spans the full width.
		int fillX = x + (leftImg != null ? leftImg.getWidth() : 0);
		int fillY = y + height / 2 - fillImg.getHeight()/2;
		GFX.fillGraphicsWithImageHorizontal(g, fillImg, fillX, x + width
				- (rightImg != null ? rightImg.getWidth() : 0), fillY);

		if (rightImg != null) {
			g.drawBitmap(rightImg,x + width
							- rightImg.getWidth(),y + height / 2 - rightImg.getHeight()/2, null);
		}

		g.restore();

	}
}
