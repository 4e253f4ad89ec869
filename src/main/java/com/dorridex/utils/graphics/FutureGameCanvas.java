/*
 * A SurfaceView that registers itself as its own holder's callback and relays surface events to
 * other code. Creation of the surface wakes any thread waiting on this view's monitor and marks
 * initialization finished. Each size change is passed on to an optional CanvasSizeChangedListener.
 */
package com.dorridex.utils.graphics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

public class FutureGameCanvas extends SurfaceView implements SurfaceHolder.Callback {
	private int width;
	private int height;
	private boolean finishedInit;
	private SurfaceHolder sh;
	private Bitmap bitmap;
	private CanvasSizeChangedListener sizeChangedListener;

	public FutureGameCanvas(Context context) {
		super(context);
		init();
	}

	public FutureGameCanvas(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FutureGameCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void init() {
		finishedInit = false;
		Display display = ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The initial size comes from the default display; surfaceChanged does not update these
		// fields.
		width = display.getWidth();
		height = display.getHeight();
		sh = getHolder();
		// Without this registration the surface callbacks below never run, and finishedInit stays
		// false.
		sh.addCallback(this);
	}

	public Bitmap getGraphics() {
		return bitmap;
	}

	@Override
	public void surfaceChanged(SurfaceHolder _sh, int format, int w, int h) {
		this.sh = _sh;
		// Size changes that arrive before a listener is set are dropped, so set the listener
		// before the surface is created.
		if (sizeChangedListener != null)
			sizeChangedListener.sizeChanged(w, h);
	}

	@Override
	public void surfaceCreated(SurfaceHolder _sh) {
		synchronized (this) {
			// This releases threads blocked in wait() on this view; finishedInit is set only after
			// the lock is released.
			notifyAll();
		}
		this.sh = _sh;
		finishedInit = true;
	}

	public boolean isFinishedInit() {
		return finishedInit;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Sets the listener for canvas size change
	 * 
	 * @param sizeChangedListener
	 *            the listener from the end user application
	 */
	public void setSizeChangedListener(
			CanvasSizeChangedListener sizeChangedListener) {
		this.sizeChangedListener = sizeChangedListener;
	}
}
