package com.dorridex.utils.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.dorridex.utils.ui.controls.Dimensionable;

/**
 * A J2ME-style sprite: a bitmap cut into equal frames numbered row by row, played through a frame
 * sequence. The position is the top-left corner and the size is one frame's. Visible by default.
 */
public class Sprite extends Dimensionable implements Paintable {
	private Bitmap image;
	private int[] sequence;
	private int frame;
	private int refX, refY;
	private boolean visible = true;
	private final Rect src = new Rect(), dst = new Rect();

	/** A sprite with the whole bitmap as its only frame. */
	public Sprite(Bitmap image) {
		this(image, image.getWidth(), image.getHeight());
	}

	public Sprite(Bitmap image, int frameWidth, int frameHeight) {
		setBitmap(image, frameWidth, frameHeight);
	}

	/** Takes the bitmap and frame size of s. */
	public Sprite(Sprite s) {
		this(s.image, s.width, s.height);
	}

	/** Also resets the frame sequence to every frame in order, at frame 0. */
	public void setBitmap(Bitmap image, int frameWidth, int frameHeight) {
		this.image = image;
		width = frameWidth;
		height = frameHeight;
		int[] all = new int[(image.getWidth() / frameWidth) * (image.getHeight() / frameHeight)];
		for (int i = 0; i < all.length; i++) {
			all[i] = i;
		}
		setFrameSequence(all);
	}

	/** Frame indices to play; the current frame goes back to 0. */
	public void setFrameSequence(int[] sequence) {
		this.sequence = sequence;
		frame = 0;
	}

	/** @param frame index into the frame sequence */
	public void setFrame(int frame) {
		this.frame = frame;
	}

	public int getFrame() {
		return frame;
	}

	public int getFrameSequenceLength() {
		return sequence.length;
	}

	/** Moves to the next entry of the sequence, wrapping to 0 after the last. */
	public void nextFrame() {
		frame = (frame + 1) % sequence.length;
	}

	/** Only the identity transform (0) is used, so nothing changes. */
	public void setTransform(int transform) {
	}

	public void setPosition(int x, int y) {
		setPos(x, y);
	}

	/** Sets the reference pixel, relative to the sprite's top-left corner. */
	public void defineReferencePixel(int x, int y) {
		refX = x;
		refY = y;
	}

	/** Moves the sprite so its reference pixel lands on (x, y). */
	public void setRefPixelPosition(int x, int y) {
		setPos(x - refX, y - refY);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Draws the current frame unscaled at the sprite's position, when visible. */
	@Override
	public void paint(Canvas g) {
		if (visible) {
			int f = sequence[frame];
			int cols = image.getWidth() / width;
			int sx = f % cols * width, sy = f / cols * height;
			src.set(sx, sy, sx + width, sy + height);
			dst.set(x, y, x + width, y + height);
			g.drawBitmap(image, src, dst, null);
		}
	}
}
