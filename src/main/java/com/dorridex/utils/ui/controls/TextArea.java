package com.dorridex.utils.ui.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.dorridex.utils.KeyListener;
import com.dorridex.utils.Rect;
import com.dorridex.utils.TouchListener;
import com.dorridex.utils.Utils;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.PaintableArea;

import java.util.Vector;

public class TextArea implements KeyListener, TouchListener,
		PaintableArea {

	public static final int TEXT_SPACE_BETWEEN_LINES = 1;
	private static final int DEFAULT_DIRECTION = BMFont.LTR;
	public static final int DEFAULT_ANCHOR = Utils.TOP | Utils.LEFT;
	private static final int scrollLineXOffset = 4;
	private static final int scrollLineYOffset = 4;
	private static final int scrollBarNoImageWidth = 10;
	private static final int scrollBarNoImageHeight = 10;
	private static final int PADDING = 3;
	protected int m_colorText;
	// ============================================================= Instance
	// Members
	// ==============================================================
	protected int m_bgColor;
	protected int m_firstLine;
	protected Vector m_textLines;
	protected int m_numVisibleLines;
	protected int m_lineHeight;
	private BMFont m_font;
	private String m_text;
	private int x, y, width, height;
	// ============================ Text Data
	// ===============================================
	private int m_textDirection = DEFAULT_DIRECTION;
	private int m_colorFrame;
	private Bitmap m_imageScrollbar;
	private boolean scrollBarIsPressed = false;
	private boolean scrollTextIsPressed = false;
	private int scrollBarIsPressedInnerYOffset; // border pressing point in
	// scrollbar
	private int scrollTextIsPressedY;
	private int m_anchor = DEFAULT_ANCHOR;
	private boolean hasColorBackground;
	private boolean hasColorFrame;
	// ============================================================= Static
	// Members
	// ==============================================================
	// rows: left, center, right alignment; columns: text direction
	private final static double[][] TEXT_MULTIPLIER = { { 0, 1 }, { -.5, .5 },
			{ -1, 0 } };

	// =============================================== Construction
	// ====================================================
	public TextArea() {

		m_textLines = new Vector();
		m_textDirection = DEFAULT_DIRECTION;

	}

	public synchronized void keyReleased(int keyCode, int gameAction) {
		int maxFirstLine = Math.max(m_textLines.size() - m_numVisibleLines, 0);
		switch (gameAction) {
		case KeyEvent.KEYCODE_DPAD_UP:
			m_firstLine = Math.max(m_firstLine - 1, 0);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			m_firstLine = Math.min(maxFirstLine, m_firstLine + 1);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT: // page up
			m_firstLine = Math.max(m_firstLine - m_numVisibleLines, 0);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: // page down
			m_firstLine = Math.min(maxFirstLine, m_firstLine + m_numVisibleLines);
			break;
		}
	}

	public synchronized void setText(String text) {
		if (m_textLines.size() > 0)
			m_textLines.removeAllElements();
		m_firstLine = 0;
		m_text = text;
		createMultiLines(text);
	}

	private static String replaceNewLinesString(String str) {
		int strLen = str.length();
		StringBuffer sb = new StringBuffer(strLen);
		for (int i = 0; i < strLen; i++) {
			if (str.charAt(i) == '\\') {
				if ((i + 1) < str.length()) {
					if (str.charAt(i + 1) == 'n') {
						sb.append('\n');
						i++;
					} else
						sb.append(str.charAt(i));
				} else {
					sb.append(str.charAt(i));
				}
			} else
				sb.append(str.charAt(i));
		}
		return sb.toString();
	}

	protected void createMultiLines(String str) {
		if (str != null) {
			str = replaceNewLinesString(str);
			str += "\n";
			String curLine;
			do {
				curLine = str;
				int strLength = str.length();
				int textWidth = m_font.stringWidth(str);
				int availableWidth;
				if (m_imageScrollbar != null) {
					availableWidth = Math.max(0, width - m_imageScrollbar.getWidth()
							- (scrollLineXOffset));
				} else {
					availableWidth = Math.max(0, width - scrollBarNoImageWidth
							- (scrollLineXOffset));
				}
				if (textWidth > (availableWidth - 1) || str.indexOf('\n') != -1) {
					float scaleRatio = (((float) availableWidth / (float) textWidth) * .92f);
					int newLen = (int) Math.ceil(strLength * scaleRatio);
					int len = newLen + 1;
					int newLineIndex = str.indexOf('\n');
					if (newLineIndex != -1) {
						len = newLineIndex + 1;
					}
					boolean bFoundNewLine = false;
					if (len <= newLen) {
						newLen = len;
						bFoundNewLine = true;
					}
					curLine = str.substring(0, newLen);
					if (!bFoundNewLine) {
						len = findLastWhiteSpace(curLine) + 1;
					}
					// A break inside a word keeps the chunk's last character; a separator is dropped.
					curLine = str.substring(0, Character.isWhitespace(str.charAt(len - 1)) ? len - 1 : len);
					str = str.substring(len);
				}
				m_textLines.addElement(curLine);
			} while (str.length() > 0 && str.indexOf('\n') != -1);
			m_lineHeight = m_font.fontHeight()
					+ (m_textLines.size() > 1 ? TEXT_SPACE_BETWEEN_LINES : 0);
			m_numVisibleLines = height / m_lineHeight;
		}
	}

	private int findLastWhiteSpace(String curLine) {
		int res = Math.max(curLine.lastIndexOf(' '),
				curLine.lastIndexOf('\u0009'));
		res = Math.max(res, curLine.lastIndexOf('\u000c'));
		res = Math.max(res, curLine.lastIndexOf('\n'));
		if (res < 0) {
			res = curLine.length() - 1;
		}
		return res;
	}

	// ===============================================================
	// Methods
	// =======================================================
	public synchronized void paint(Canvas g) {
		// Draw background and frame
		if (hasColorBackground) {
			Paint p = new Paint();
			p.setColor(m_bgColor);
			p.setStyle(Paint.Style.FILL);
			g.drawRect(x, y, x + width, y + height, p);
		}
		if (hasColorFrame) {
			Paint p = new Paint();
			p.setColor(m_colorFrame);
			p.setStyle(Paint.Style.STROKE);
			g.drawRect(x, y, x + width, y + height, p);
		}
		// Text Lines ...
		int lineY = y + PADDING;
		int totalLinesToDraw = Math.min(m_numVisibleLines, m_textLines.size()
				- m_firstLine);
		int curx = x + PADDING;
		int textLineMultiply = 0;
		// anchor bit 1: horizontal center, bit 8: right
		if ((m_anchor & Utils.HCENTER) != 0) {
			curx = x + (width >> 1);
			textLineMultiply = 1;
		} else if ((m_anchor & Utils.RIGHT) != 0) {
			curx = x + width - PADDING;
			textLineMultiply = 2;
		}
		for (int i = m_firstLine; i < m_firstLine + totalLinesToDraw; i++) {

			m_font.drawString(g, (String) m_textLines.elementAt(i), curx
					+ (int) (TEXT_MULTIPLIER[textLineMultiply][m_textDirection == DEFAULT_DIRECTION ? 0
							: 1] * m_font.stringWidth((String) m_textLines
							.elementAt(i))), lineY, m_colorText, m_textDirection);
			lineY += m_lineHeight;
		}
		// Scroll bar thingy ...
		if (m_firstLine > 0 || m_numVisibleLines < m_textLines.size()) {

			int thumbY;
			if (m_imageScrollbar != null) {
				Paint p = new Paint();
				p.setColor(m_colorFrame);
				if ((m_anchor & Utils.RIGHT) != 0) {
					g.drawLine(x + (m_imageScrollbar.getWidth() / 2)
							+ scrollLineXOffset, y + scrollLineYOffset, x
							+ (m_imageScrollbar.getWidth() / 2)
							+ scrollLineXOffset, y + height + scrollLineXOffset
							- (scrollLineYOffset << 1), p);
					thumbY = y
							+ (int) (((float) m_firstLine / (float) (m_textLines
									.size() - totalLinesToDraw)) * (float) ((height
									- (scrollLineXOffset << 1) - m_imageScrollbar
									.getHeight())));
					g.drawBitmap(m_imageScrollbar, x + scrollLineXOffset, thumbY
							+ scrollLineYOffset, null);
				} else {
					g.drawLine(x + width - (m_imageScrollbar.getWidth() / 2)
							- scrollLineXOffset, y + scrollLineYOffset, x
							+ width - (m_imageScrollbar.getWidth() / 2)
							- scrollLineXOffset, y + height
							- (scrollLineYOffset), p);
					thumbY = y
							+ (int) (((float) m_firstLine / (float) (m_textLines
									.size() - totalLinesToDraw)) * (float) ((height
									- (scrollLineXOffset << 1) - m_imageScrollbar
									.getHeight())));
					g.drawBitmap(m_imageScrollbar, x + width
							- scrollLineXOffset
							- m_imageScrollbar.getWidth(), thumbY
							+ scrollLineYOffset, null);
				}

			} else {
				Paint p = new Paint();
				p.setColor(m_colorFrame);
				if ((m_anchor & Utils.RIGHT) != 0) {
					p.setStyle(Paint.Style.STROKE);
					g.drawRect(x + scrollLineXOffset, y + scrollLineYOffset, x
							+ scrollLineXOffset + scrollBarNoImageWidth, y
							+ scrollLineYOffset + height
							- (scrollLineYOffset << 1), p);
					thumbY = y
							+ (int) (((float) m_firstLine / (float) (m_textLines
									.size() - totalLinesToDraw)) * (float) ((height
									- (scrollLineXOffset << 1) - scrollBarNoImageHeight)))
							+ (scrollLineYOffset);
					p.setStyle(Paint.Style.FILL);
					g.drawRect(x + scrollLineXOffset, thumbY, x
							+ scrollLineXOffset + scrollBarNoImageWidth, thumbY
							+ scrollBarNoImageHeight, p);
				} else {
					p.setStyle(Paint.Style.STROKE);
					g.drawRect(x + width - scrollLineXOffset
							- scrollBarNoImageWidth, y + scrollLineYOffset, x
							+ width - scrollLineXOffset - scrollBarNoImageWidth
							+ scrollBarNoImageWidth, y + scrollLineYOffset
							+ height - (scrollLineYOffset << 1), p);
					thumbY = y
							+ (int) (((float) m_firstLine / (float) (m_textLines
									.size() - totalLinesToDraw)) * (float) ((height
									- (scrollLineXOffset << 1) - scrollBarNoImageHeight)))
							+ (scrollLineYOffset);
					p.setStyle(Paint.Style.FILL);
					g.drawRect(x + width - scrollLineXOffset
							- scrollBarNoImageWidth, thumbY, x + width
							- scrollLineXOffset - scrollBarNoImageWidth
							+ scrollBarNoImageWidth, thumbY + scrollBarNoImageHeight, p);
				}
			}
		}

	}

	public int actualNumVisibleLines() {
		return Math.min(m_numVisibleLines, m_textLines.size());
	}

	public int getBgColor() {
		return m_bgColor;
	}

	public void setBgColor(int i) {
		m_bgColor = i;
	}

	public int getColorFrame() {
		return m_colorFrame;
	}

	public void setColorFrame(int i) {
		m_colorFrame = i;
	}

	public int getColorText() {
		return m_colorText;
	}

	public void setColorText(int i) {
		m_colorText = i;
	}

	public void setScrollbarImg(Bitmap scrollbar) {
		m_imageScrollbar = scrollbar;
	}

	public BMFont getFont() {
		return m_font;
	}

	public void setFont(BMFont font) {
		m_font = font;
	}

	public void keyPressed(int keyCode, int gameAction) {

	}

	public void keyRepeated(int keyCode, int gameAction) {
		keyReleased(keyCode, gameAction);

	}

	public synchronized void pointerDragged(int _x, int _y) {
		if (scrollTextIsPressed) {
			int totalLinesToDraw = Math.min(m_numVisibleLines, m_textLines
					.size()
					- m_firstLine);
			int newFirstLine = 0;
			Rect r = new Rect();
			int maxY, minY;
			if (m_imageScrollbar != null) {
				if ((m_anchor & Utils.RIGHT) != 0) {
					Rect.setRect(r, x + scrollLineXOffset,
							(int) (((float) m_firstLine / (float) (m_textLines
									.size() - totalLinesToDraw)) * ((float) (height
									- (scrollLineXOffset << 1) - m_imageScrollbar
									.getHeight())))
									+ y + scrollLineYOffset,
							m_imageScrollbar.getWidth(), m_imageScrollbar
									.getHeight());
				} else {
					Rect.setRect(r, x + width - m_imageScrollbar.getWidth()
							- scrollLineXOffset,
							(int) (((float) m_firstLine / (float) (m_textLines
									.size() - totalLinesToDraw)) * ((float) (height
									- (scrollLineXOffset << 1) - m_imageScrollbar
									.getHeight())))
									+ y + scrollLineYOffset,
							m_imageScrollbar.getWidth(), m_imageScrollbar
									.getHeight());

				}
				maxY = y + height - scrollLineYOffset
						- m_imageScrollbar.getHeight();
				minY = y + scrollLineYOffset;
			} else {
				if ((m_anchor & Utils.RIGHT) != 0) {
					Rect.setRect(r, x + scrollLineXOffset,
							(int) (((float) m_firstLine / (float) (m_textLines
									.size() - totalLinesToDraw)) * ((float) (height
									- (scrollLineXOffset << 1) - scrollBarNoImageHeight)))
									+ y + scrollLineYOffset,
							scrollBarNoImageWidth, scrollBarNoImageHeight);
				} else {
					Rect.setRect(r, x + width - scrollLineXOffset
							- scrollBarNoImageWidth,
							(int) (((float) m_firstLine / (float) (m_textLines
									.size() - totalLinesToDraw)) * ((float) (height
									- (scrollLineXOffset << 1) - scrollBarNoImageHeight)))
									+ y + scrollLineYOffset,
							scrollBarNoImageWidth, scrollBarNoImageHeight);

				}
				maxY = y + height - scrollLineYOffset - scrollBarNoImageHeight;
				minY = y + scrollLineYOffset;
			}
			if (_y > scrollTextIsPressedY) {
				if (m_imageScrollbar != null) {
					newFirstLine = (int) ((((float) (Math.max(r.y
							- (_y - scrollTextIsPressedY), minY)
							- y - scrollLineYOffset) / ((float) height
							- (scrollLineXOffset << 1) - (float) m_imageScrollbar
							.getHeight())) * ((float) m_textLines.size() - totalLinesToDraw)));

				} else {
					newFirstLine = (int) ((((float) (Math.max(r.y
							- (_y - scrollTextIsPressedY), minY)
							- y - scrollLineYOffset) / ((float) height
							- (scrollLineXOffset << 1) - scrollBarNoImageHeight)) * ((float) m_textLines
							.size() - totalLinesToDraw)));
				}
				m_firstLine = newFirstLine;

			} else if (_y < scrollTextIsPressedY) {
				if (m_imageScrollbar != null) {
					newFirstLine = (int) ((((float) (Math.min(r.y
							+ (scrollTextIsPressedY - _y), maxY)
							- y - scrollLineYOffset) / ((float) height
							- (scrollLineXOffset << 1) - (float) m_imageScrollbar
							.getHeight())) * ((float) m_textLines.size() - totalLinesToDraw)));
				} else {
					newFirstLine = (int) ((((float) (Math.min(r.y
							+ (scrollTextIsPressedY - _y), maxY)
							- y - scrollLineYOffset) / ((float) height
							- (scrollLineXOffset << 1) - (float) scrollBarNoImageHeight)) * ((float) m_textLines
							.size() - totalLinesToDraw)));
				}
				m_firstLine = newFirstLine;

			}
			scrollTextIsPressedY = _y;
		} else if (scrollBarIsPressed) {
			int totalLinesToDraw = Math.min(m_numVisibleLines, m_textLines
					.size()
					- m_firstLine);
			int newFirstLine = 0;
			Rect r = new Rect();
			int maxY, minY;
			if (m_imageScrollbar != null) {
				if ((m_anchor & Utils.RIGHT) != 0) {
					Rect.setRect(r, x + scrollLineXOffset,
							(int) (((float) m_firstLine / (float) (m_textLines
									.size() - totalLinesToDraw)) * ((float) (height
									- (scrollLineXOffset << 1) - m_imageScrollbar
									.getHeight())))
									+ y + scrollLineYOffset,
							m_imageScrollbar.getWidth(), m_imageScrollbar
									.getHeight());
				} else {
					Rect.setRect(r, x + width - m_imageScrollbar.getWidth()
							- scrollLineXOffset,
							(int) (((float) m_firstLine / (float) (m_textLines
									.size() - totalLinesToDraw)) * ((float) (height
									- (scrollLineXOffset << 1) - m_imageScrollbar
									.getHeight())))
									+ y + scrollLineYOffset,
							m_imageScrollbar.getWidth(), m_imageScrollbar
									.getHeight());

				}
				maxY = y + height - scrollLineYOffset
						- m_imageScrollbar.getHeight();
				minY = y + scrollLineYOffset;
			} else {
				if ((m_anchor & Utils.RIGHT) != 0) {
					Rect.setRect(r, x + scrollLineXOffset,
							(int) (((float) m_firstLine / (float) (m_textLines
									.size() - totalLinesToDraw)) * ((float) (height
									- (scrollLineXOffset << 1) - scrollBarNoImageHeight)))
									+ y + scrollLineYOffset,
							scrollBarNoImageWidth, scrollBarNoImageHeight);
				} else {
					Rect.setRect(r, x + width - scrollLineXOffset
							- scrollBarNoImageWidth,
							(int) (((float) m_firstLine / (float) (m_textLines
									.size() - totalLinesToDraw)) * ((float) (height
									- (scrollLineXOffset << 1) - scrollBarNoImageHeight)))
									+ y + scrollLineYOffset,
							scrollBarNoImageWidth, scrollBarNoImageHeight);

				}
				maxY = y + height - scrollLineYOffset - scrollBarNoImageHeight;
				minY = y + scrollLineYOffset;
			}
			if (_y > (r.y + r.dy)) {
				if (m_imageScrollbar != null) {
					newFirstLine = (int) ((((float) (Math.min(_y
							- m_imageScrollbar.getHeight()
							+ scrollBarIsPressedInnerYOffset, maxY)
							- y - scrollLineYOffset) / ((float) height
							- (scrollLineXOffset << 1) - (float) m_imageScrollbar
							.getHeight())) * ((float) (m_textLines.size() - totalLinesToDraw))));
				} else {
					newFirstLine = (int) ((((float) (Math.min(_y
							- scrollBarNoImageHeight
							+ scrollBarIsPressedInnerYOffset, maxY)
							- y - scrollLineYOffset) / ((float) height
							- (scrollLineXOffset << 1) - (float) scrollBarNoImageHeight)) * ((float) (m_textLines
							.size() - totalLinesToDraw))));
				}
				m_firstLine = newFirstLine;

			} else if (_y < r.y) {
				if (m_imageScrollbar != null) {
					newFirstLine = (int) ((((float) (Math.max(_y
							- scrollBarIsPressedInnerYOffset, minY)
							- y - scrollLineYOffset) / ((float) height
							- (scrollLineXOffset << 1) - (float) m_imageScrollbar
							.getHeight())) * ((float) (m_textLines.size() - totalLinesToDraw))));
				} else {
					newFirstLine = (int) ((((float) (Math.max(_y
							- scrollBarIsPressedInnerYOffset, minY)
							- y - scrollLineYOffset) / ((float) height
							- (scrollLineXOffset << 1) - (float) scrollBarNoImageHeight)) * ((float) (m_textLines
							.size() - totalLinesToDraw))));
				}
				m_firstLine = newFirstLine;

			}
		}

	}

	public synchronized void pointerPressed(int _x, int _y) {
		if (Utils.pointInRect(_x, _y, x, y, width, height)) {
			if (m_firstLine > 0 || m_numVisibleLines < m_textLines.size()) {
				int totalLinesToDraw = Math.min(m_numVisibleLines, m_textLines
						.size()
						- m_firstLine);
				Rect r = new Rect();
				if (m_imageScrollbar != null) {
					if ((m_anchor & Utils.RIGHT) != 0) {
						Rect.setRect(r, x + scrollLineXOffset,
								(int) (((float) m_firstLine / (float) (m_textLines
										.size() - totalLinesToDraw)) * ((float) (height
										- (scrollLineXOffset << 1) - m_imageScrollbar
										.getHeight())))
										+ y + scrollLineYOffset,
								m_imageScrollbar.getWidth(),
								m_imageScrollbar.getHeight());
					} else {
						Rect.setRect(r, x + width - m_imageScrollbar.getWidth()
								- scrollLineXOffset,
								(int) (((float) m_firstLine / (float) (m_textLines
										.size() - totalLinesToDraw)) * ((float) (height
										- (scrollLineXOffset << 1) - m_imageScrollbar
										.getHeight())))
										+ y + scrollLineYOffset,
								m_imageScrollbar.getWidth(),
								m_imageScrollbar.getHeight());
					}
				} else {
					if ((m_anchor & Utils.RIGHT) != 0) {
						Rect.setRect(r, x + scrollLineXOffset,
								(int) (((float) m_firstLine / (float) (m_textLines
										.size() - totalLinesToDraw)) * ((float) (height
										- (scrollLineXOffset << 1) - scrollBarNoImageHeight)))
										+ y + scrollLineYOffset,
								scrollBarNoImageWidth, scrollBarNoImageHeight);
					} else {
						Rect.setRect(r, x + width - scrollLineXOffset
								- scrollBarNoImageWidth,
								(int) (((float) m_firstLine / (float) (m_textLines
										.size() - totalLinesToDraw)) * ((float) (height
										- (scrollLineXOffset << 1) - scrollBarNoImageHeight)))
										+ y + scrollLineYOffset,
								scrollBarNoImageWidth, scrollBarNoImageHeight);

					}
				}

				if (_x >= r.x && _x <= (r.x + r.dx)) {

					if (_y > (r.y + r.dy)) {
						keyReleased(0, KeyEvent.KEYCODE_DPAD_DOWN);

					} else if (_y < r.y) {
						keyReleased(0, KeyEvent.KEYCODE_DPAD_UP);
					} else {
						scrollTextIsPressed = false;
						scrollBarIsPressed = true;
						scrollBarIsPressedInnerYOffset = _y - r.y;

					}
				} else {
					scrollTextIsPressed = true;
					scrollBarIsPressed = false;
					scrollTextIsPressedY = _y;
				}
			}
		}

	}

	public synchronized void pointerReleased(int _x, int _y) {
		scrollBarIsPressed = false;
		scrollTextIsPressed = false;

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

	public void setDimension(int _width, int _height) {
		width = _width;
		height = _height;

	}

	public void setPos(int _x, int _y) {
		x = _x;
		y = _y;
	}

	public int getAnchor() {
		return m_anchor;
	}

	public void setAnchor(int anchor) {
		m_anchor = anchor;
	}

	// =================================================== Accessors
	// ================================================
	public void setTextDirection(int direction) {
		m_textDirection = direction;
	}

	public boolean hasColorBackground() {
		return hasColorBackground;
	}

	public void setHasColorBackground(boolean hasColorBackground) {
		this.hasColorBackground = hasColorBackground;
	}

	public boolean isDrawFrame() {
		return hasColorFrame;
	}

	public void setDrawFrame(boolean hasColorFrame) {
		this.hasColorFrame = hasColorFrame;
	}
}
