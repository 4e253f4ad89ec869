package com.dorridex.zombiedefense;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.dorridex.utils.graphics.FutureGameCanvas;
import com.dorridex.utils.ui.controls.Dimensionable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Does the phone's part for ZombiesMidlet under Robolectric and no more: launches it, gives it
 * the window's surface (a Bitmap of the screen's size), keeps the main looper turning, and
 * passes on touches and keys. Run under a 480x800 mdpi screen so a tap lands where the game draws.
 */
class Phone implements SurfaceHolder {
	static final int WIDTH = 480, HEIGHT = 800;

	final ActivityController<ZombiesMidlet> controller;
	final ZombiesMidlet activity;
	private final FutureGameCanvas view;
	private final Bitmap surface = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private final Canvas surfaceCanvas = new Canvas(surface);
	private final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

	Phone() {
		// Every sound plays as on a device: it has a length and ends.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		controller = Robolectric.buildActivity(ZombiesMidlet.class).setup();
		activity = controller.get();
		view = (FutureGameCanvas) activity.findViewById(R.id.MainFutureCanvas);
		ShadowSurfaceView shadow = Shadow.extract(view);
		for (Callback c : new ArrayList<>(shadow.getFakeSurfaceHolder().getCallbacks()))
			c.surfaceCreated(this);
	}

	/** Lets the game run for ms milliseconds of real time, turning the main looper meanwhile. */
	void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, as waitMs does, until the condition holds; fails after timeoutMs. */
	void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			waitMs(20);
		}
	}

	/** Ends the activity as Android would, so the next test starts afresh. */
	void close() {
		if (!activity.isDestroyed())
			controller.pause().stop().destroy();
	}

	/** Stores the key, value pairs in the game's named settings, as the game itself would have. */
	static void store(String name, String... pairs) {
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		for (int i = 0; i < pairs.length; i += 2)
			e.putString(pairs[i], pairs[i + 1]);
		e.commit();
	}

	/** A field of the game's own objects, which a test reads to check what the screen shows. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		waitMs(100);
	}

	/** Taps the middle of a control. */
	void tap(Dimensionable d) {
		tap(d.getX() + d.getWidth() / 2, d.getY() + d.getHeight() / 2);
	}

	void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++)
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		touch(MotionEvent.ACTION_UP, x2, y2);
		waitMs(100);
	}

	void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		waitMs(100);
	}

	private void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last frame the game drew. */
	Bitmap frame() {
		synchronized (frame) {
			return frame.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	/** The colour of the last drawn frame at (x, y). */
	int pixel(int x, int y) {
		synchronized (frame) {
			return frame.getPixel(x, y);
		}
	}

	/** The data of the next activity the game asked Android to start, or null. */
	String nextStarted() {
		Intent i = shadowOf(activity).getNextStartedActivity();
		return i == null ? null : String.valueOf(i.getData());
	}

	// The window's surface, as SurfaceHolder.

	@Override
	public Canvas lockCanvas() {
		return lockCanvas(null);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return surfaceCanvas;
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		synchronized (frame) {
			new Canvas(frame).drawBitmap(surface, 0, 0, null);
		}
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, WIDTH, HEIGHT);
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public Surface getSurface() {
		return null;
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}
}
