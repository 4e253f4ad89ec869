/*
 * Shows the same frame-strip display as SimpleTickerAnimation, but frames advance on a
 * java.util.Timer, so setTimer must be called before start. start schedules a task that bumps
 * currentFrame every animationInterval ms, and stop cancels it, leaving the last frame showing.
 * The task changes the frame under this instance's lock, which paint, start and stop also hold, so
 * paint never sees a half-updated frame.
 */
package com.dorridex.utils.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dorridex.utils.ui.controls.Dimensionable;

import java.util.Timer;
import java.util.TimerTask;

public class TickerAnimation extends Dimensionable implements PaintableArea {
	
	
	private Bitmap strip;
	private int frameCount;
	private int frameWidth;
	private String text;
	private int currentFrame;

	private Timer timer;
	private TimerTask animateTask;
	private int animationInterval;
	
	private int textDirection;
	
	private BMFont font;
	
	public TickerAnimation(Bitmap tickerAnimation, 
	int framesCount,int animationInterval) {
		
		strip = tickerAnimation;
		frameCount = framesCount;
		// Frame width truncates, so strip pixels beyond frameCount * frameWidth are never shown.
		frameWidth = strip.getWidth()/frameCount;
		text = "";
		currentFrame = 0;
		this.animationInterval = animationInterval;
	}
	
	public int getWidth() {
		return Math.max(frameWidth,font != null?font.stringWidth(text):0);  
	}
	
	public int getHeight() {
		return strip.getHeight() + (font != null?font.fontHeight():0);
	}
	
	public synchronized void paint(Canvas g) {
		g.save(Canvas.CLIP_SAVE_FLAG);
		
		// The outer clip uses getWidth and getHeight, so it grows with the text width and font
		// height.
		g.clipRect(getX(),getY(),getX()+getWidth(),getY()+getHeight());
		
		
		if(font != null && text != ""){
			font.drawString(g,text,getX() + getWidth()/2 - font.stringWidth(text)/2,getY(),0xffffff,textDirection);
		}
		
		// The second clip intersects the first, leaving a frameWidth-wide window centred under the
		// text line.
		g.clipRect(
				getX() + getWidth() / 2 - frameWidth / 2,
				getY()+(font != null?font.fontHeight():0),
				getX() + getWidth() / 2 - frameWidth / 2
						+ frameWidth,
				getY()+(font != null?font.fontHeight():0)
						+ strip.getHeight());
		
		// shift the strip left so that only the current frame falls inside the clip
		g.drawBitmap(strip,
				getX() + getWidth() / 2 - frameWidth/2 - frameWidth*currentFrame,
				getY()+(font != null?font.fontHeight():0),
				null);

		g.restore();
	}
	
	public synchronized void start() { 
		// Cancelling the old task first keeps only one task running, so repeated start calls do
		// not speed up the animation.
		if (animateTask != null) {
			animateTask.cancel();
		}
		animateTask = new TimerTask() {
			

			// The outer instance is captured as the lock for the frame update.
			TickerAnimation animation = TickerAnimation.this;
			
			public void run() {
				synchronized (animation) {
					currentFrame++;
					currentFrame %= frameCount;
				}
			}
		};
		// The first frame change is immediate (delay 0); Timer.schedule throws
		// IllegalArgumentException for an interval of 0 or less.
		timer.schedule(animateTask, 0, animationInterval);
	}

	public synchronized void stop() {
		// currentFrame keeps its value, so a later start continues from that frame.
		if (animateTask != null) {
			animateTask.cancel();
		}
		animateTask = null;
	}
	
	public void setTimer(Timer timer) {
		this.timer = timer;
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
}
