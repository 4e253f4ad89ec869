/*
 * A single-line text input drawn on an Android Canvas that builds its text from digit-key releases
 * in multi-tap style, plus space, backspace and caret moves. keyReleased, addCharAtCarretPos and
 * deleteCharAtCarretPos edit m_text while keeping m_carretPos and m_textSize in step, and each
 * edit notifies the DataChangeListener. setActive schedules a TimerTask on the Timer from
 * setTimer, so setTimer must be called before the field is first activated. That task flips cursor
 * visibility, which paint reads, and both lock on the field itself. Pointer callbacks, keyPressed
 * and keyRepeated do nothing.
 */
package com.dorridex.utils.ui.controls;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.dorridex.utils.UserInputListener;
import com.dorridex.utils.Utils;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.PaintableArea;

import java.util.Timer;
import java.util.TimerTask;

public class TextField extends Dimensionable implements PaintableArea , UserInputListener
{
	/**
	 * Milliseconds between cursor toggles, so the caret is shown for 300 ms and then hidden for
	 * 300 ms.
	 */
	private static final int CURSOR_BLINK_TIME = 300;
	/**
	 * The row index is the digit key (keyCode - KEYCODE_0). Repeated presses of one key step through
	 * its row and wrap around.
	 */
	private static final char[][] CHAR_SET = { { '0' }, { '1', '.', '/', '@', ':',
			'!', '?', '-' }, { '\ufffd', '\ufffd', '\ufffd', '2' }, { '\ufffd', '\ufffd', '\ufffd', '3' },
			{ '\ufffd', '\ufffd', '\ufffd', '\ufffd', '4' }, { '\ufffd', '\ufffd', '\ufffd', '\ufffd', '5' },
			{ '\ufffd', '\ufffd', '\ufffd', '6' }, { '\ufffd', '\ufffd', '\ufffd', '7' },
			{ '\ufffd', '\ufffd', '\ufffd', '8' }, { '\ufffd', '\ufffd', '\ufffd', '\ufffd', '9' } };
	/**
	 * A second release of the same digit key less than 700 ms after the last edit replaces the
	 * character before the caret instead of inserting a new one.
	 */
	private static final int SAME_KEY_TIME_SPACE = 700;
	/**
	 * Switched by setTextMode and compared by reference with CHAR_SET_NUMERIC to choose numeric
	 * behaviour: reversed painting and no multi-tap cycling.
	 */
	private char[][] m_chars = CHAR_SET;
	/**
	 * Each row holds only its own digit, so every press of a key gives that digit.
	 */
	private static final char[][] CHAR_SET_NUMERIC = { { '0' }, { '1' },
			{ '2' }, { '3' }, { '4' }

	, { '5' }, { '6' }, { '7' }, { '8' }


	, { '9' } };

	private BMFont m_font;

	/**
	 * Checked before every insertion; it stays 0 until setMaxSize is called, and then 0 >= 0
	 * blocks every insertion.
	 */
	private int m_maxTextSize;
	/**
	 * Current text.
	 */
	private String m_text = "";
	/**
	 * Insertion index into m_text, from 0 to m_textSize; new characters go before it and backspace
	 * removes the one just before it.
	 */
	private int m_carretPos;
	/**
	 * Updated by each edit rather than recomputed from m_text, so it must move with every change
	 * to the text.
	 */
	private int m_textSize;
	private boolean m_active;
	private int m_bgColor;
	private int m_textColor;
	private int m_textDirection;
	/**
	 * Index into the current key's row, taken modulo the row length; on the 8-entry '1' row,
	 * presses 1 to 8 give entries 0 to 7 and the ninth press wraps back to '1'.
	 */
	private int m_placeInChar;
	private long m_lastKeyTimeMMS;
	/**
	 * Cleared to 0 by caret moves and deletes, so the next digit always starts a new character.
	 */
	private int m_lastKeyPressed;
	private Timer m_timer;
	private boolean m_cursorShowed;
	private TimerTask m_timerTask;
	private DataChangeListener listener = null;

	
	
	public void setTextMode(boolean isNumeric) {
		m_chars = (isNumeric) ? CHAR_SET_NUMERIC
				: CHAR_SET;
	}

	public void setBGColor(int val) {
		m_bgColor = val;
	}

	public void setTextColor(int val) {
		m_textColor = val;
	}

	public int getBGColor() {
		return m_bgColor;
	}

	public int getTextColor() {
		return m_textColor;
	}

	public void setMaxSize(int size) {
		m_maxTextSize = size;
	}

	public void setFont(BMFont font) {
		m_font = font;
	}

	public BMFont getFont() {
		return m_font;
	}

	public boolean getActive() {
		return m_active;
	}

	public int getTextSize() {
		return m_textSize;
	}

	public int getTextDirection() {
		return this.m_textDirection;
	}

	public void setTextDirection(int dir) {
		this.m_textDirection = dir;
	}

	public void setTimer(Timer timer) {
		m_timer = timer;
	}

	public String getTextPtr() {
		return m_text;
	}

	/**
	 * Moves the caret to the end and clears the multi-tap state, so the next digit inserts; the
	 * max size is not checked here.
	 */
	public void setText(String text) {
		m_placeInChar = 0;
		m_lastKeyPressed = 0;
		m_textSize = text.length();
		m_carretPos = m_textSize;
		m_text = text;
		if (listener != null)
			listener.dataChanged(this);

	}

	/**
	 * Returning when the state is unchanged keeps a second call from scheduling another blink
	 * task.
	 */
	public synchronized void setActive(boolean active) {
		if (this.m_active == active)
			return;
		this.m_active = active;

		if (m_active) {
			final TextField field = this;
			m_timerTask = new TimerTask() {
				public void run() {
					synchronized (field) {
						if (m_active) {
							m_cursorShowed = !m_cursorShowed;
						}
					}
				}
			};
			// A delay of 0 runs the first toggle at once, so the cursor shows as soon as the field
			// becomes active.
			m_timer.schedule(m_timerTask, 0, CURSOR_BLINK_TIME);
		} else {
			if (m_timerTask != null) {
				m_timerTask.cancel();
			}
			// Clearing the flag keeps a cancelled task from leaving the caret painted.
			m_cursorShowed = false;
		}
	}

	public synchronized void paint(Canvas g) {
		Paint p = new Paint();
		p.setColor(m_bgColor);
		p.setStyle(Paint.Style.FILL);
		g.drawRect(x, y, x + width , y + height, p);

		
		// Measures the unreversed text; RTL mode uses this width to right-align the text.
		int allTextWidth = m_font.stringWidth(m_text);
		String shownText = new String(m_text);
		// numeric text is painted reversed
		if (m_chars == CHAR_SET_NUMERIC) {
			shownText = "";
			for (int i = m_text.length() - 1; i >= 0; i--)
				shownText += m_text.charAt(i);
		}
		if(m_textDirection == BMFont.RTL)
			m_font.drawString(g, shownText, x+width - allTextWidth - xStartOffset,
				y	+ height / 2 - m_font.fontHeight() / 2, m_textColor,m_textDirection);
		else
			m_font.drawString(g, shownText, x+xStartOffset,
					y	+ height / 2 - m_font.fontHeight() / 2, m_textColor,m_textDirection);
		
		if (m_cursorShowed) {
			// The caret x offset is the width of the text before the caret; numeric text is
			// painted reversed, so it measures length minus caret, e.g. "123" with the caret at 1
			// measures "12".
			int caratOffset = m_font.stringWidth(m_text.substring(0,
					(m_chars == CHAR_SET_NUMERIC) ? m_text.length()
							- m_carretPos : m_carretPos));
			// An offset of 0 is raised to 1, so a caret at the very start still moves one pixel
			// off the text origin.
			if (caratOffset == 0)
				caratOffset = 1;
			p.setColor(0xff000000);
			p.setStyle(Paint.Style.STROKE);
			if(m_textDirection == BMFont.RTL)
				g.drawLine(x + width - caratOffset - xStartOffset- 1, y + 1, x+width - caratOffset -
					xStartOffset- 1,y + height - 2 , p);
			else
				g.drawLine(x + caratOffset+xStartOffset+1, y + 1, x+caratOffset+xStartOffset+1,y + height - 2 , p);
			
		}
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {

	}

	public void keyPressed(int keycode, int gameAction) {
	}

	public void keyReleased(int keyCode, int gameAction) {

		// key codes 7..16 are the digit keys 0..9
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			long curTime = System.currentTimeMillis();
			if (curTime < m_lastKeyTimeMMS)
				curTime += 0x7fffffff;
			// Multi-tap case: the character before the caret (index 0 when the caret is 0) becomes
			// the next entry in the key's row, while the length and caret stay the same.
			if (m_lastKeyPressed == keyCode
					&& (curTime - m_lastKeyTimeMMS < SAME_KEY_TIME_SPACE)
					&& m_chars != CHAR_SET_NUMERIC) {
				char[] chars = m_text.toCharArray();
				chars[Math.max(m_carretPos - 1, 0)] = m_chars[keyCode
						- KeyEvent.KEYCODE_0][(m_placeInChar++)
						% m_chars[keyCode - KeyEvent.KEYCODE_0].length];
				m_text = new String(chars);
				if (listener != null)
					listener.dataChanged(this);
			} else if (!(m_font.stringWidth(m_text ) + 3 >= this.width ||
					m_textSize >= m_maxTextSize)) {

				// Reached only when the text is narrower than width minus 3 px and below
				// m_maxTextSize; otherwise the method returns without recording the key.
				m_placeInChar = 0;

				// Inserts the row's first entry at the caret; m_placeInChar ends at 1, so a quick
				// repeat of the key gives the second entry.
				m_text = m_text.substring(0, Math.max(m_carretPos, 0))
						+ m_chars[keyCode - KeyEvent.KEYCODE_0][(m_placeInChar++)
								% m_chars[keyCode - KeyEvent.KEYCODE_0].length]
						+ ((m_carretPos < m_text.length()) ? m_text
								.substring(m_carretPos) : "");
				m_carretPos++;
				m_textSize++;
				if (listener != null)
					listener.dataChanged(this);
			} else {
				return;
			}

			// The key and its time are recorded only after an edit, and the next press tests them
			// against the multi-tap window.
			m_lastKeyPressed = keyCode;
			m_lastKeyTimeMMS = System.currentTimeMillis();
		} else if (Utils.isBackKey(keyCode)) {
			// At caret 0 nothing is removed, but the last key is still cleared.
			if (m_carretPos > 0) {
				m_placeInChar = 0;
				m_text = ((m_carretPos > 0) ? m_text.substring(0,
						m_carretPos - 1) : "")
						+ ((m_carretPos < m_text.length()) ? m_text
								.substring(m_carretPos) : "");

				m_textSize--;
				m_carretPos--;
				if (listener != null)
					listener.dataChanged(this);
			}
			m_lastKeyPressed = 0;
		} else if (keyCode == KeyEvent.KEYCODE_POUND) {
			// add a space character at the current position
			if (m_textSize < m_maxTextSize) {
				m_placeInChar = 0;
				m_text = m_text.substring(0, Math.max(m_carretPos, 0)) + " "
						+ ((m_carretPos < m_text.length()) ? m_text
								.substring(m_carretPos) : "");
				m_carretPos++;
				m_textSize++;
				// Recording the pound key means a following digit can never match it, so that
				// digit inserts a new character.
				m_lastKeyPressed = keyCode;
				if (listener != null)
					listener.dataChanged(this);
			}
		} else {
			// Other keys are routed by gameAction, and any action other than left or right is
			// ignored.
			switch (gameAction) {
			// Left moves the caret up to the text size; right moves it down to 0.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				m_lastKeyPressed = 0;
				if (m_carretPos < m_textSize) {
					m_carretPos++;
				}
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				m_lastKeyPressed = 0;
				if (m_carretPos > 0) {
					m_carretPos--;
				}
				break;
			}
		}
	}
	/**
	 * Uses the same width and size limits as digit entry and clears the last key, so a following
	 * digit inserts instead of cycling.
	 */
	public void addCharAtCarretPos(char c){
		if (m_font.stringWidth(m_text ) + 3 >= this.width ||
				m_textSize >= this.m_maxTextSize) {
			//currently ignore this
			return;
		}
			m_placeInChar = 0;
			m_text = m_text.substring(0, Math.max(m_carretPos, 0)) + c
					+ ((m_carretPos < m_text.length()) ? m_text
							.substring(m_carretPos) : "");
			m_carretPos++;
			m_textSize++;
			m_lastKeyPressed = 0;

			if (listener != null)
				listener.dataChanged(this);
	}

	/**
	 * Removes the character before the caret, the same way the back key does in keyReleased.
	 */
	public void deleteCharAtCarretPos() {
		if (m_carretPos > 0) {
			m_placeInChar = 0;
			m_text = ((m_carretPos > 0) ? m_text.substring(0, m_carretPos - 1)
					: "")
					+ ((m_carretPos < m_text.length()) ? m_text
							.substring(m_carretPos) : "");

			m_textSize--;
			m_carretPos--;
			m_lastKeyPressed = 0;
			if (listener != null)
				listener.dataChanged(this);
		}
	}

	public void keyRepeated(int keycode, int gameAction) {

	}

	public void setDataChangedListener(DataChangeListener listener) {
		this.listener = listener;
	}
	
	
	/**
	 * Gap between the text and caret and the field's left edge (LTR) or right edge (RTL).
	 */
	private int xStartOffset;
	/**
	 * set the x offset of the text inside the field.
	 * @param offset to the text inside the field.
	 */
	public void setXStartOffset(int offset) {
		xStartOffset = offset;
	}

	public int getXStartOffset() {
		return xStartOffset;
	}

}
