/*
 * Shows one frame at a time from a horizontal strip of equal-width frames, with optional BMFont
 * text centred above it. Frames advance by the elapsed time passed to update rather than by a
 * timer. paint clips to the component, draws the text, then narrows the clip to a single
 * frame-wide window and shifts the strip so the current frame fills it. stop freezes the frame,
 * and start resumes counting from zero.
 */
package com.dorridex.utils.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dorridex.utils.Updateable;
import com.dorridex.utils.ui.controls.Dimensionable;

public class SimpleTickerAnimation extends Dimensionable implements
		PaintableArea, Updateable {

	private Bitmap strip;
	private int frameCount;
	private int frameWidth;
	private String text;
	private int currentFrame;

	private int animAggregator;
	private int animationInterval;

	private int textDirection;

	private BMFont font;

	public SimpleTickerAnimation(Bitmap tickerAnimation, int framesCount,
			int animationInterval) {

		strip = tickerAnimation;
		frameCount = framesCount;
		// Integer split: a 400 px strip with 8 frames gives 50 px frames.
		frameWidth = strip.getWidth() / frameCount;
		text = "";
		currentFrame = 0;
		this.animationInterval = animationInterval;
	}

	public int getWidth() {
		// Takes the wider of the frame and the text; getHeight adds one font line above the strip
		// when a font is set.
		return Math.max(frameWidth, font != null ? font.stringWidth(text) : 0);
	}

	public int getHeight() {
		return strip.getHeight() + (font != null ? font.fontHeight() : 0);
	}

	public void paint(Canvas g) {

		g.save(Canvas.CLIP_SAVE_FLAG);

		g.clipRect(x, y, x + width, y + height);

		if (font != null && text != "") {
			font.drawString(
					g,
					text,
					getX() + getWidth() / 2 - font.stringWidth(text) / 2,
					getY(), 0xffffff, textDirection);
		}

		g.clipRect(getX() + getWidth() / 2 - frameWidth / 2, getY()
				+ (font != null ? font.fontHeight() : 0), getX() + getWidth()
				/ 2 - frameWidth / 2 + frameWidth, getY()
				+ (font != null ? font.fontHeight() : 0) + strip.getHeight());

		// shift the strip left so that only the current frame falls inside the clip
		g.drawBitmap(strip,getX() + getWidth() / 2 - frameWidth/2 - frameWidth*currentFrame,getY()+(font != null ? font.fontHeight() : 0),null);

		g.restore();
	}

	/**
	 * Counting also runs before any start call, since animAggregator begins at 0.
	 */
	public void start() {
		animAggregator = 0;
	}

	public synchronized void stop() {
		animAggregator = Integer.MAX_VALUE;
	}

	public void setFont(BMFont font) {
		this.font = font;
	}

	public void setText(String text) {

		this.text = text;
	}

	public void setTextDirection(int textDirection) {
		this.textDirection = textDirection;
	}

	public void update(float timepast) {
		// stop() parks the aggregator at Integer.MAX_VALUE; the frame holds until start().
		if (animAggregator == Integer.MAX_VALUE)
			return;
		// timepast is in seconds and is added as whole milliseconds. With interval 100 and 0.016 s
		// per call, the frame advances on the 7th call (112 ms), and the reset drops the 12 ms
		// excess.
		animAggregator += timepast*1000;
		if (animAggregator >= animationInterval) {
			currentFrame++;
			currentFrame %= frameCount;
			animAggregator = 0; 
		}
	}
}
