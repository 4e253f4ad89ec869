/*
 * Static colour and drawing helpers for Android canvases. Colour methods pull channels from packed
 * ARGB ints, blend by source alpha and convert to and from HSL, with HSL_TO_RGB running each
 * channel through Hue_2_RGB and roundInt. The drawing methods save the canvas clip, narrow it to
 * the target area intersected with the current clip bounds, draw, then restore it, so tiles stay
 * inside both. RGB_TO_HSL writes into one shared static array.
 */
package com.dorridex.utils.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class GFX {

	/**
	 * Shared output buffer of RGB_TO_HSL; each call overwrites it, so callers must copy H, S and L
	 * before calling again.
	 */
	private static double[] RGB_TO_HSL_RES = new double[3];

	/**
	 * The channel getters take a packed 0xAARRGGBB int and return 0–255; colorAlpha masks after
	 * the shift, so a negative (high-alpha) int still yields 0–255.
	 */
	public static int colorR(int color) {
		return (color & 0xff0000) >> 16;
	}

	public static int colorG(int color) {
		return (color & 0x00ff00) >> 8;
	}

	public static int colorB(int color) {
		return (color) & 0x0000ff;
	}

	public static int colorAlpha(int color) {
		return (color >> 24) & 0xff;
	}

	/**
	 * Packs without masking, so each channel must already be in 0–255; the result has alpha 0.
	 */
	public static int makeRGB(int r, int g, int b) {
		return r << 16 | g << 8 | b;
	}

	/**
	 * Only src's alpha weights the mix; dest's alpha is ignored and the result is fully opaque.
	 * Alpha 255 returns src's colour, alpha 0 returns dest's, and mixed channels are truncated to
	 * ints.
	 */
	public static int blendColors(int src, int dest) {
		double alpha = colorAlpha(src) / 255.0;
		return (0xff << 24) | makeRGB((int)(colorR(src) * alpha + colorR(dest) * (1 - alpha)),
									   (int)(colorG(src) * alpha + colorG(dest) * (1 - alpha)),
										(int)(colorB(src) * alpha + colorB(dest) * (1 - alpha))); 
	}
	
	/**
	 * Returns H, S and L each in 0..1, hue as a fraction of the circle. Example: 0xFF0000 gives
	 * max 1, min 0, L 0.5, S 1 through the L >= 0.5 branch, and H 0; 0x00FF00 gives H 1/3.
	 */
	public static double[] RGB_TO_HSL(int color) {

		int R = (color & 0xff0000) >> 16;
		int G = (color & 0x00ff00) >> 8;
		int B = (color) & 0x0000ff;
		// Make r, g, and b fractions of 1
		double var_R = (R / 255.0);
		double var_G = (G / 255.0);
		double var_B = (B / 255.0);

		double H = 0;
		double S = 0;
		double L = 0;
		// Find greatest and smallest channel values
		double var_Min = Math.min(var_R, Math.min(var_G, var_B));
		double var_Max = Math.max(var_R, Math.max(var_G, var_B));
		double del_Max = var_Max - var_Min;
		// Calculate lightness
		L = (var_Max + var_Min) / 2;
		// Equal channels mean grey, which has no hue and no saturation.
		if (del_Max == 0) {
			H = 0;
			S = 0;
		} else {
			if (L < 0.5)
				S = del_Max / (var_Max + var_Min);
			else
				S = del_Max / (2 - var_Max - var_Min);
			// Calculate hue
			double del_R = (((var_Max - var_R) / 6) + (del_Max / 2)) / del_Max;
			double del_G = (((var_Max - var_G) / 6) + (del_Max / 2)) / del_Max;
			double del_B = (((var_Max - var_B) / 6) + (del_Max / 2)) / del_Max;
			if (var_R == var_Max) {
				H = del_B - del_G;
			} else if (var_G == var_Max) {
				H = (1.0 / 3.0) + del_R - del_B;
			} else if (var_B == var_Max) {
				H = (2.0 / 3.0) + del_G - del_R;
			}
			// A red-dominant colour with B > G gives a negative H; the wrap keeps H in 0..1.
			if (H < 0)
				H += 1;
			if (H > 1)
				H -= 1;
		}
		RGB_TO_HSL_RES[0] = H;
		RGB_TO_HSL_RES[1] = S;
		RGB_TO_HSL_RES[2] = L;
		return RGB_TO_HSL_RES;
	}

	/**
	 * Rounds halves toward positive infinity: 2.5 gives 3, 2.4 gives 2, -2.5 gives -2.
	 */
	private static int roundInt(double a) {
		return (int) Math.floor(a) + (a < Math.floor(a) + 0.5 ? 0 : 1);
	}

	/**
	 * Inverse of RGB_TO_HSL, returning opaque ARGB. Example: H 0, S 1, L 0.5 gives var_2 1 and
	 * var_1 0; red samples Hue_2_RGB at 1/3 (255), green at 0 (0), blue at 2/3 after wrapping (0),
	 * giving 0xFFFF0000.
	 */
	public static int HSL_TO_RGB(double H, double S, double L) {

		double var_1, var_2;

		int R, G, B;

		if (S == 0) {
			R = (int) (L * 255);
			G = (int) (L * 255);
			B = (int) (L * 255);
		} else {
			if (L < 0.5)
				var_2 = L * (1 + S);
			else
				var_2 = (L + S) - (S * L);
			var_1 = 2 * L - var_2;
			R = roundInt(255 * Hue_2_RGB(var_1, var_2, H + (1.0 / 3.0)));
			G = roundInt(255 * Hue_2_RGB(var_1, var_2, H));
			B = roundInt(255 * Hue_2_RGB(var_1, var_2, H - (1.0 / 3.0)));
		}
		return (0xff << 24) | (R << 16) | (G << 8) | B;
	}

	/**
	 * vH is wrapped only once, so it must lie in -1..2. The result rises from v1 to v2 over [0,
	 * 1/6), holds v2 until 1/2, falls back to v1 by 2/3 and stays v1 after that.
	 */
	public static double Hue_2_RGB(double v1, double v2, double vH) {
		if (vH < 0)
			vH += 1;
		if (vH > 1)
			vH -= 1;
		if ((6 * vH) < 1)
			return (v1 + (v2 - v1) * 6 * vH);
		if ((2 * vH) < 1)
			return (v2);
		if ((3 * vH) < 2)
			return (v1 + (v2 - v1) * (2.0 / 3.0 - vH) * 6);
		return (v1);
	}

	/**
	 * Tiles one row at startY from startX toward endX, and the clip cuts the last tile at endX. A
	 * null image throws NullPointerException; startX >= endX draws nothing.
	 */
	public static void fillGraphicsWithImageHorizontal(
			Canvas g, Bitmap fillImg,
			int startX, int endX, int startY) {

		if (fillImg == null)
			throw new NullPointerException();

		
		Rect r = g.getClipBounds();
		int _x = r.left;
		int _y = r.top;
		int _width = r.right - r.left;
		int _height = r.bottom - r.top;
		
		g.save(Canvas.CLIP_SAVE_FLAG);
		
		// Left and right are the tighter of the requested span and the clip; the height is the
		// image height capped by the clip height, measured from max(startY, clip top).
		g.clipRect(Math.max(startX, _x),
				Math.max(startY, _y), Math.min(endX, _x + _width), Math.max(
						startY, _y) + Math.min(fillImg.getHeight(), _height));

		for (int tileX = startX; tileX < endX; tileX += fillImg.getWidth()) {
			g.drawBitmap(fillImg,tileX,startY,null);
		}
		
		// Restores the clip saved above, so callers get their own clip back.
		g.restore();
	}

	/**
	 * Column counterpart of the horizontal fill: tiles top to bottom at startX, with the clip one
	 * image width wide.
	 */
	public static void fillGraphicsWithImageVertical(
			Canvas g, Bitmap fillImg,
			int startY, int endY, int startX) {

		if (fillImg == null)
			throw new NullPointerException();

		Rect r = g.getClipBounds();
		int _x = r.left;
		int _y = r.top;
		int _width = r.right - r.left;
		int _height = r.bottom - r.top;
		
		g.save(Canvas.CLIP_SAVE_FLAG);
		g.clipRect(Math.max(startX, _x),
				Math.max(startY, _y), Math.max(startX, _x) + Math.min
						(fillImg.getWidth(), _width), Math.min(endY, _y + _height));

		for (int tileY = startY; tileY < endY; tileY += fillImg.getHeight()) {
			g.drawBitmap(fillImg,startX,tileY,null);
		}

		g.restore();
	}

	/**
	 * Fills the rectangle column by column. Example: a 30x20 image over 100x50 starts columns at
	 * 0, 30, 60 and 90 and rows at 0, 20 and 40; the clip trims the last column and row.
	 */
	public static void fillGraphicsWithImageTiled(
			Canvas g, Bitmap fillImg,
			int startX, int startY, int width, int height) {

		Rect r = g.getClipBounds();
		int _x = r.left;
		int _y = r.top;
		int _width = r.right - r.left;
		int _height = r.bottom - r.top;
		
		g.save(Canvas.CLIP_SAVE_FLAG);
		// The right and bottom expressions reduce to min(requested end, clip end) because the
		// max(...) terms cancel.
		g.clipRect(Math.max(startX, _x),
				Math.max(startY, _y), Math.max(startX, _x) + Math.min
						(startX + width, _x + _width) - Math.max(startX, _x), Math.max(
						startY, _y) + Math.min(startY + height, _y + _height) - Math.max(startY, _y));

		int endY = startY + height;
		int endX = startX + width;
		int tileY = startY;
		// startX doubles as the column cursor, so its original value is gone after this loop.
		for (; startX < endX; startX += fillImg.getWidth()) {
			// tileY is reset after each column, so every column restarts at the top.
			for (; tileY < endY; tileY += fillImg.getHeight()) {
				if (fillImg != null) {
					g.drawBitmap(fillImg,startX,tileY,null);
				}
			}
			tileY = startY;
		}
		
		g.restore();
	}

	public static void drawImageCenterScreen(Canvas g, Bitmap img, 
			int width, int height, int fillColor) {

		drawImageCenterRegion(g,
				img, 0, 0, width, height, true, fillColor);
	}

	public static void drawImageCenterRegion(
			Canvas g,
			Bitmap img, int x, int y,
			int width, int height,int fillColor) {
		drawImageCenterRegion(g, img, x, y, width, height, true, fillColor);
	}

	/**
	 * fillColor goes to Paint.setColor, so it is read as ARGB and an alpha byte of 0 paints
	 * nothing. Halves use integer division: region width 100 and image width 30 put the image at x
	 * + 35. An image larger than the region starts left of x and is not clipped.
	 */
	public static void drawImageCenterRegion(
			Canvas g,
			Bitmap img, int x, int y,
			int width, int height, boolean fillBG, int fillColor) {

		if (fillBG) {
			
			Paint p = new Paint();
			p.setColor(fillColor);
			p.setStyle(Paint.Style.FILL);
			g.drawRect(x,y,x + width,y + height,p);
		}
		g.drawBitmap(img, width / 2 + x - img.getWidth() / 2, height / 2 + y
				- img.getHeight() / 2,null);
	}
}
