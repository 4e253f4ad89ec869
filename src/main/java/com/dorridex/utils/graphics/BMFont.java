package com.dorridex.utils.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dorridex.utils.IO;
import com.dorridex.utils.IntHashtable;
import com.dorridex.utils.JarDynamicResourceLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Bitmap font built from a PNG strip plus an .spt table of glyph rectangles. Each glyph is kept as
 * a 1-bit mask and tinted when drawn. Fonts are cached by the file name passed to getFont.
 */
public class BMFont {

	/** charater entry for rgb layer */
	private static class CharEntry {
		public int color;
		/**
		 * One bit per pixel, row-major. Bit i of byte n is pixel n*8+i, and a set bit means the
		 * source pixel had non-zero alpha.
		 */
		public byte[] m_imageBitmap;
		/**
		 * These are signed bytes, so widths and heights read back correctly only up to 127.
		 */
		public byte m_width, m_height;

		public CharEntry(int height) {
			m_height = (byte) height;
		}

		/** imports rgb data and creates a character object */
		void importRGB(int[] rgb) {
			// The mask always covers exactly m_width * m_height pixels.
			int len = m_width * m_height;
			int offset = 0, bitoffset = 0;

			// The rgb array must hold at least one full glyph.
			if (len > rgb.length)
				throw new RuntimeException("RGB array is not large enough");

			// Rounded up to whole bytes. For example, a 10x13 glyph has 130 pixels and needs 17
			// bytes.
			m_imageBitmap = new byte[(int) Math.ceil(len / 8f)];
			for (int i = 0; i < len; i++, bitoffset++) {
				if (bitoffset == 8) {
					offset++;
					bitoffset = 0;
				}
				// Only alpha is tested, so the source colour is discarded.
				if ((rgb[i] & 0xFF000000) != 0)
					// slide(filter) the color value with MASKS array and add it
					// to the image byte
					m_imageBitmap[offset] |= MASKS[bitoffset];
			}
		}

		/**
		 * converts this character entry to a RGB array grayscaled in only 2
		 * cases 0 aand the given "color" parameter
		 */
		void exportRGB(int[] rgb, int color) {
			// This writes only the first width*height entries; the rest of rgb keeps its old
			// contents. Clear bits become 0, which is fully transparent.
			int len = m_width * m_height;
			for (int byteOffset = 0, pindex = 0, bitOffset = 0; pindex < len; pindex++, bitOffset++) {
				if (bitOffset == 8) {
					byteOffset++;
					bitOffset = 0;
				}
				// slide(filter) the color value with Mask array and multiply it
				// to the color value
				rgb[pindex] = ((m_imageBitmap[byteOffset] & MASKS[bitOffset]) != 0) ? color
						: 0;
			}
		}

	}// end of chard entry

	private static final int INIT_CHARS_NUM = 256;
	public static final int LTR = 0;
	public static final int RTL = 1;

	/**
	 * Used until a '.' glyph is loaded; after that the space width is the width of '.' plus 2.
	 */
	private static int SPACE_WIDTH = 5;
	/**
	 * A glyph missing from the font is drawn as an outline box of spaceWidth + 3 and advances by
	 * that much.
	 */
	private static int UNKNOWN_CHAR_WIDTH_ADD = 3;
	/**
	 * Gap added after every drawn glyph.
	 */
	private static int LETTERS_PIXEL_SPACE = 2;

	private Canvas graphics;
	private int fontHeight;
	private int spaceWidth;
	/**
	 * Scratch buffer shared by every draw call on this font, so glyphs must fit in 3600 pixels.
	 */
	private int[] RGBBuffer = new int[60 * 60];

	// charMap list
	private IntHashtable chars = new IntHashtable(INIT_CHARS_NUM);

	// ********* type stuff *****************

	private static int MASKS[] = new int[8];
	static {
		// MASKS[i] = 1 << i, so the first pixel of each group of eight is bit 0.
		for (int i = 0; i < MASKS.length; i++)
			MASKS[i] = (1 << i);
	}

	private static Hashtable fonts_casche = new Hashtable(5);

	public static void putCacheFont(String key, BMFont font) {
		// Replaces or seeds the entry, so getFont(key) later returns this font without loading
		// anything.
		fonts_casche.put(key, font);
	}

	private BMFont() {
	}

	/**
	 * Loads file + "spt.spt" and file + ".png". On a load failure the exception is printed and an
	 * empty font is still cached, so later calls return it without retrying. An empty font draws
	 * every character as an outline box.
	 */
	public static BMFont getFont(String file) {
		BMFont res;
		BMFont font = (BMFont) fonts_casche.get(file);
		if (font != null)
			res = font;
		else {
			font = new BMFont();
			InputStream is = null;
			try {
				is = JarDynamicResourceLoader.getResource(file
						+ "spt.spt");
				Bitmap img = JarDynamicResourceLoader.getImage(file + ".png",
						false);
				font.createFont(is, img);
			} catch (Exception e) {
				System.out.println(e);
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
				}
			}

			fonts_casche.put(file, font);
			res = font;
		}
		return res;
	}

	/**
	 * returns the image and contruct the class alphabet from it
	 * 
	 * @param is
	 *            - .spt file of the same image
	 * @param image
	 *            - image with rgb alphabet
	 */
	private void createFont(InputStream is, Bitmap image) {
		// With either input null the font stays empty and fontHeight stays 0.
		if (is == null || image == null)
			return;
		ByteArrayOutputStream bos = new ByteArrayOutputStream(3 * 512);
		int i;
		try {
			// The whole table is read into memory first; on an IOException, parsing uses whatever
			// bytes were read.
			while ((i = is.read()) != -1)
				bos.write(i);
		} catch (IOException e) {
		}

		byte[] buff = bos.toByteArray();
		int numofchars;
		char ch;
		int x_start;
		int x_end;
		int y;
		int highet;

		int pos = 0;
		// Layout: ushort glyph count, ushort cell height, then four ushorts per glyph: character,
		// x start, x end, y.
		numofchars = IO.readUShort(buff, pos);
		pos += 2;
		highet = IO.readUShort(buff, pos);
		pos += 2;
		// The top two rows of each cell are skipped. For example, a cell height of 16 gives 14
		// glyph rows read from y + 2.
		fontHeight = highet - 2;
		spaceWidth = SPACE_WIDTH;
		CharEntry ce;

		for (int k = 0; k < numofchars; k++) {
			ch = (char)IO.readUShort(buff, pos);
			pos += 2;
			x_start = IO.readUShort(buff, pos);
			pos += 2;
			x_end = IO.readUShort(buff, pos);
			pos += 2;
			y = IO.readUShort(buff, pos);
			pos += 2;

			ce = new CharEntry(fontHeight);
			// x_end is exclusive, so x_start 10 and x_end 17 give a width of 7.
			ce.m_width = (byte) (x_end - x_start);
			ce.color = 0xff000000;
			// Stride equals the glyph width, so the pixels are packed row-major with no padding,
			// the layout importRGB expects.
			image.getPixels(RGBBuffer, 0, ce.m_width, x_start, y + 2,
					ce.m_width, fontHeight);
			ce.importRGB(RGBBuffer);
			if (ch == '.')
				spaceWidth = ce.m_width + 2;
			chars.put(ch, ce);
		}
	}

	/**
	 * draws a single char to the given canvas
	 * 
	 * @param g
	 *            - Canvas object to draw to
	 * @param ch
	 *            - the character to draw
	 * @param x
	 *            - x coordinate of the draw
	 * @param y
	 *            - y coordinate of the draw
	 * @param color
	 *            - hexadecimal value of the desired color (RGB)
	 * @return the size of the letter to draw
	 */
	public int drawChar(Canvas g, char ch, int x, int y, int color) {
		int width = 0;

		CharEntry ce = (CharEntry) chars.get(ch);

		if (ce == null) {
			Paint p = new Paint();
			p.setColor(color);
			p.setStyle(Paint.Style.STROKE);
			g.drawRect(x, y, x + spaceWidth + UNKNOWN_CHAR_WIDTH_ADD, y
					+ fontHeight, p);
			width = spaceWidth + UNKNOWN_CHAR_WIDTH_ADD;
		} else {
			// Alpha is forced to opaque, while clear mask bits stay 0, so the background shows
			// through.
			ce.exportRGB(RGBBuffer, 0xFF000000 | color);
			g.drawBitmap(RGBBuffer, 0, ce.m_width, x, y, ce.m_width,
					fontHeight, true, null);
			width = ce.m_width + LETTERS_PIXEL_SPACE;
		}
		return width;
	}

	public int drawChar(char ch, int x, int y, int color) {
		// Draws on the canvas given to setGraphics.
		return drawChar(graphics, ch, x, y, color);
	}

	/**
	 * Vertical gradient: the colour steps once per glyph row from startColor toward endColor, and
	 * only set pixels are recoloured.
	 */
	public int drawCharGradiant(Canvas graphics, char ch, int x, int y,
			int startColor, int endColor) { // TODO need optimization (saving
											// the changed array)
		int width = 0;

		CharEntry ce = (CharEntry) chars.get(ch);

		if (ce == null) {
			Paint p = new Paint();
			p.setColor(startColor);
			p.setStyle(Paint.Style.STROKE);
			graphics.drawRect(x, y, x + spaceWidth + UNKNOWN_CHAR_WIDTH_ADD, y
					+ fontHeight, p);
			width = spaceWidth + UNKNOWN_CHAR_WIDTH_ADD;
		} else {
			startColor = startColor | 0xFF000000;
			ce.exportRGB(RGBBuffer, startColor);

			int origlr, origlg, origlb;
			int lr = ((startColor & 0x00FF0000) >> 16);
			int lg = ((startColor & 0x0000FF00) >> 8);
			int lb = (startColor & 0x000000FF);

			origlr = lr;
			origlg = lg;
			origlb = lb;

			int er = ((endColor & 0x00FF0000) >> 16);
			int eg = ((endColor & 0x0000FF00) >> 8);
			int eb = (endColor & 0x000000FF);

			// Integer step per row. For example, red 0 to 200 over height 14 gives 14 per row.
			int dr = (er - lr) / ce.m_height;
			int dg = (eg - lg) / ce.m_height;
			int db = (eb - lb) / ce.m_height;

			for (int i = 0; i < RGBBuffer.length; i++) {
				if (RGBBuffer[i] != 0)
					RGBBuffer[i] = startColor;

				// Steps after the last pixel of a row, so row 0 keeps startColor.
				if (i % ce.m_width == ce.m_width - 1) {
					lr += dr;
					// set margins value
					lr = (origlr < er) ? Math.min(lr, er) : Math.max(lr, er);

					lg += dg;
					lg = (origlg < eg) ? Math.min(lg, eg) : Math.max(lg, eg);

					lb += db;
					lb = (origlb < eb) ? Math.min(lb, eb) : Math.max(lb, eb);

					startColor = 0xff000000 | (lr << 16);
					startColor = startColor | (lg << 8) | lb;
				}
			}

			graphics.drawBitmap(RGBBuffer, 0, ce.m_width, x, y, ce.m_width,
					fontHeight, true, null);
			width = ce.m_width + LETTERS_PIXEL_SPACE;
		}

		return width;
	}

	/**
	 * Spaces only advance x. In RTL mode x is the right edge: each glyph is drawn at x -
	 * charWidth(c), then x moves left by its advance.
	 */
	public void drawStringGradiant(Canvas g, String str, int x, int y,
			int startColor, int endColor, int align) {// TODO support for in
														// line
		int w;
		char c;
		int len = str.length();
		if (align == LTR) {
			for (int i = 0; i < len; i++) {
				c = str.charAt(i);
				if (c == ' ')
					x += spaceWidth;
				else {
					w = drawCharGradiant(g, c, x, y, startColor, endColor);
					x += w;
				}
			}
		} else {
			for (int i = 0; i < len; i++) {
				c = str.charAt(i);
				if (c == ' ')
					x -= spaceWidth;
				else {
					x -= w = drawCharGradiant(g, c, x - charWidth(c), y,
							startColor, endColor);
				}
			}
		}
	}

	/**
	 * Writes straight into a pixel array with row stride graphicsW and no clipping, so the whole
	 * glyph must lie inside the array. Transparent glyph pixels overwrite the target with 0. A
	 * missing glyph draws nothing but still advances.
	 */
	public int drawCharGradiant(int[] graphics, int graphicsW, int graphicsH,
			char ch, int x, int y, int startColor, int endColor) { // TODO need
																	// optimization
																	// (saving
																	// the
																	// changed
																	// array)
		int width = 0;

		CharEntry ce = (CharEntry) chars.get(ch);

		if (ce == null) {
			width = spaceWidth + UNKNOWN_CHAR_WIDTH_ADD;
		} else {
			startColor = startColor | 0xFF000000;
			ce.exportRGB(RGBBuffer, startColor);

			int origlr, origlg, origlb;
			int lr = ((startColor & 0x00FF0000) >> 16);
			int lg = ((startColor & 0x0000FF00) >> 8);
			int lb = (startColor & 0x000000FF);

			origlr = lr;
			origlg = lg;
			origlb = lb;

			int er = ((endColor & 0x00FF0000) >> 16);
			int eg = ((endColor & 0x0000FF00) >> 8);
			int eb = (endColor & 0x000000FF);

			int dr = (er - lr) / ce.m_height;
			int dg = (eg - lg) / ce.m_height;
			int db = (eb - lb) / ce.m_height;

			for (int i = 0; i < RGBBuffer.length; i++) {
				if (RGBBuffer[i] != 0)
					RGBBuffer[i] = startColor;

				// Steps after the last pixel of a row, so row 0 keeps startColor.
				if (i % ce.m_width == ce.m_width - 1) {
					lr += dr;
					// set margins value
					lr = (origlr < er) ? Math.min(lr, er) : Math.max(lr, er);

					lg += dg;
					lg = (origlg < eg) ? Math.min(lg, eg) : Math.max(lg, eg);

					lb += db;
					lb = (origlb < eb) ? Math.min(lb, eb) : Math.max(lb, eb);

					startColor = 0xff000000 | (lr << 16);
					startColor = startColor | (lg << 8) | lb;
				}
			}

			for (int i = 0; i < ce.m_width * ce.m_height; i++) {
				int j = i % ce.m_width;
				int k = i / ce.m_width;
				// For example, graphicsW 240, y 10, k 2, x 5, j 3 gives index 12*240 + 8 = 2888.
				graphics[(y + k) * graphicsW + x + j] = RGBBuffer[i];
			}
			width = ce.m_width + LETTERS_PIXEL_SPACE;
		}

		return width;
	}

	public void drawStringGradiant(int[] g, int graphicsW, int graphicsH,
			String str, int x, int y, int startColor, int endColor, int align) {
		int w;
		char c;
		int len = str.length();
		if (align == LTR) {
			for (int i = 0; i < len; i++) {
				c = str.charAt(i);
				if (c == ' ')
					x += spaceWidth;
				else {
					w = drawCharGradiant(g, graphicsW, graphicsH, c, x, y,
							startColor, endColor);
					x += w;
				}
			}
		} else {
			for (int i = 0; i < len; i++) {
				c = str.charAt(i);
				if (c == ' ')
					x -= spaceWidth;
				else {
					x -= w = drawCharGradiant(g, graphicsW, graphicsH,
							c, x - charWidth(c), y, startColor, endColor);
				}
			}
		}
	}

	public void drawStringInline(Canvas g, String str, int x, int y,
			int inColor, int outColor, int align) {
		// The outline is drawn at four diagonal one-pixel offsets first, so the inner text drawn
		// last stays on top.
		drawString(g, str, x + 1, y + 1, outColor, align);
		drawString(g, str, x - 1, y - 1, outColor, align);
		drawString(g, str, x + 1, y - 1, outColor, align);
		drawString(g, str, x - 1, y + 1, outColor, align);

		drawString(g, str, x, y, inColor, align);
	}
	
	/**
	 * Draws the specified String at the specified coordinate with a shade
	 * one pixel below and to the right
	 * 
	 * @param g
	 *            the Canvas in which the String to be drawn
	 * @param str
	 *            the String to be drawn in
	 * @param x
	 *            the X-coord which is the starting position of drawing the
	 *            String
	 * @param y
	 *            the Y-coord which is the starting position of drawing the
	 *            String
	 * @param align
	 *            LTR or RTL
	 * @see BMFont#drawString(Canvas, String, int, int, int, int)
	 */

	public void drawStringShaded(Canvas g, String str, int x, int y,
			int textColor, int shadeColor, int align) {
		// Shade first, so the text covers it.
		drawString(g, str, x + 1, y + 1, shadeColor, align);
		drawString(g, str, x, y, textColor, align);
	}

	/**
	 * Draws the specified String at the specified coordinate in the given
	 * color
	 * 
	 * @param g
	 *            the Canvas in which the String to be drawn
	 * @param str
	 *            the String to be drawn in
	 * @param x
	 *            the X-coord which is the starting position of drawing the
	 *            String
	 * @param y
	 *            the Y-coord which is the starting position of drawing the
	 *            String
	 * @param align
	 *            LTR or RTL
	 */

	public void drawString(Canvas g, String str, int x, int y, int color,
			int align) {
		// Spaces only advance x. In RTL mode x is the right edge of the text.
		int w;
		char c;
		int len = str.length();
		if (align == LTR) {
			for (int i = 0; i < len; i++) {
				c = str.charAt(i);
				if (c == ' ')
					x += spaceWidth;
				else {
					w = drawChar(g, c, x, y, color);
					x += w;
				}
			}
		} else {
			for (int i = 0; i < len; i++) {
				c = str.charAt(i);
				if (c == ' ')
					x -= spaceWidth;
				else {
					x -= w = drawChar(g, c, x - charWidth(c), y, color);
				}
			}
		}
	}

	public void drawString(String str, int x, int y, int color, int align) {
		drawString(graphics, str, x, y, color, align);
	}

	/**
	 * Unlike drawChar, the caller's alpha is kept, so alpha 0 gives an invisible glyph.
	 */
	public int drawCharWithAlpha(Canvas g, char ch, int x, int y, int color) {
		int width = 0;

		CharEntry ce = (CharEntry) chars.get(ch);

		if (ce == null) {
			Paint p = new Paint();
			p.setColor(color);
			p.setStyle(Paint.Style.STROKE);
			g.drawRect(x, y, x + spaceWidth + UNKNOWN_CHAR_WIDTH_ADD, y
					+ fontHeight, p);
			width = spaceWidth + UNKNOWN_CHAR_WIDTH_ADD;
		} else {
			ce.exportRGB(RGBBuffer, color);
			g.drawBitmap(RGBBuffer, 0, ce.m_width, x, y, ce.m_width,
					fontHeight, true, null);
			width = ce.m_width + LETTERS_PIXEL_SPACE;
		}
		return width;
	}

	public void drawStringWithAlpha(Canvas g, String str, int x, int y,
			int color, int align) {
		int w;
		char c;
		int len = str.length();
		if (align == LTR) {
			for (int i = 0; i < len; i++) {
				c = str.charAt(i);
				if (c == ' ')
					x += spaceWidth;
				else {
					w = drawCharWithAlpha(g, c, x, y, color);
					x += w;
				}
			}
		} else {
			for (int i = 0; i < len; i++) {
				c = str.charAt(i);
				if (c == ' ')
					x -= spaceWidth;
				else {
					x -= w = drawCharWithAlpha(g, c, x - charWidth(c), y, color);
				}
			}
		}
	}

	/**
	 * returns the size of the the given string
	 * 
	 * @param str
	 *            - string to measure
	 * @return string size
	 */
	public int stringWidth(String str) {
		int width = 0;
		int len = str.length();
		// With no glyphs loaded, each character is measured as the default Paint's bounds of a
		// space plus 3.
		if (chars.isEmpty()) {
			Paint p = new Paint();
			Rect r = new Rect();
			p.getTextBounds(" ", 0, 1, r);
			width = (r.right - r.left + UNKNOWN_CHAR_WIDTH_ADD) * len;
		} else
			for (int i = 0; i < len; i++)
				width += charWidth(str.charAt(i));
		return width;
	}

	/**
	 * returns the size of the the given character
	 * 
	 * @param ch
	 *            - character to measure
	 * @return character size
	 */
	public int charWidth(char ch) {
		int width;
		if (ch == ' ')
			width = spaceWidth;
		else if (ch == '\n')
			width = 0;
		else {
			CharEntry ce = (CharEntry) chars.get(ch);
			width = ce == null ? (spaceWidth + UNKNOWN_CHAR_WIDTH_ADD)
					: (ce.m_width + LETTERS_PIXEL_SPACE);
		}
		return width;
	}

	public int fontHeight() {
		return fontHeight;
	}

	public void setGraphics(Canvas g) {
		this.graphics = g;
	}

	private static void changeColors(int[] bitmap, int compareColor,
			int newColor, int width, int height, boolean equals) {
		for (int i = 0; i < bitmap.length; i++)
			if ((bitmap[i] == compareColor) == equals)
				bitmap[i] = newColor;
	}
}// end of class
