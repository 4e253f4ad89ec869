package com.dorridex.utils.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.dorridex.utils.Updateable;

import java.util.Vector;

/**
 * Owns a thread that paints every Paintable onto the surface, then updates every Updateable with
 * the elapsed seconds, pausing 10 ms between frames. The thread starts in the constructor and
 * waits until startDrawing.
 */
public class Drawer implements Runnable, PaintablesModel,
		CanvasSizeChangedListener {

	private Vector container = new Vector();
	private static final int MAX_DRAWABLES = 1000;
	/**
	 * The render loop reads these arrays without locking; every container change rebuilds them.
	 * More than 1000 entries makes copyInto throw.
	 */
	private Object[] drawingArray = new Object[MAX_DRAWABLES];
	private int drawingArraySize;
	private Vector containerUpd = new Vector();
	private Object[] updatingArray = new Object[MAX_DRAWABLES];
	private int updatingArraySize;
	private Canvas canvas = null;
	private SurfaceHolder sf = null;
	private Thread drawerThread = new Thread(this);
	private boolean running = false;
	private boolean alive = true;
	private Paint paint;
	private int width;
	private int height;
	private FutureGameCanvas gameCanvas;
	private int frames;
	private long time;
	private long lastFrameTime;

	public Drawer(Bitmap _graphics) {
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		drawerThread.start();
	}

	public Drawer(FutureGameCanvas _gameCanvas) {
		this.gameCanvas = _gameCanvas;
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		drawerThread.start();
	}

	/**
	 * Stores all the drawable elements efficiently
	 */
	private synchronized void updateDrawerArray() {
		// Old slots are cleared first, so removed entries are not left referenced past the new
		// size.
		int oldSize = drawingArraySize;
		drawingArraySize = 0;
		for (int i = 0; i < oldSize; i++)
			drawingArray[i] = null;
		drawingArraySize = container.size();
		container.copyInto(drawingArray);
	}

	/**
	 * Stores all the updatable elements efficiently
	 */
	private synchronized void updateUpdaterArray() {
		int oldSize = updatingArraySize;
		updatingArraySize = 0;
		for (int i = 0; i < oldSize; i++)
			updatingArray[i] = null;
		updatingArraySize = containerUpd.size();
		containerUpd.copyInto(updatingArray);
	}

	/**
	 * Sets the surface to draw {@link SurfaceView}
	 * 
	 * @param sf
	 *            the surface
	 */
	public void setSurfaceHolder(SurfaceHolder sf) {
		this.sf = sf;
	}

	/**
	 * Sets the dimension of the drawing area
	 * 
	 * @param width
	 *            the width of the area
	 * @param height
	 *            the height of the area
	 */
	public void setDimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Adds a drawable entity to the drawer
	 * 
	 * @param o
	 *            the drawable entity to add
	 * @see #container
	 */
	public synchronized void addPaintable(Paintable o) {
		container.addElement(o);
		updateDrawerArray();
	}

	/**
	 * Adds the specified entity at the specified index in the drawing order
	 * 
	 * @param o
	 *            element to be added
	 * @param index
	 *            index at which the specified element is to be inserted
	 */
	public synchronized void addPaintable(Paintable o, int index) {
		container.insertElementAt(o, index);
		updateDrawerArray();
	}

	/**
	 * Removes a drawable entity from the drawer
	 * 
	 * @param o
	 *            the drawable entity to remove
	 * @see #container
	 */
	public synchronized void removePaintable(Paintable o) {
		container.removeElement(o);
		updateDrawerArray();
	}

	/**
	 * 
	 * @return vector which represents drawer container
	 */
	public synchronized Vector getContainer() {
		// This is the live Vector. Changes made through it reach the render loop only after a
		// later add, remove or set call rebuilds the array.
		return container;
	}

	/**
	 * Sets the container of the elements to be drawn
	 * 
	 * @param _container
	 */
	public synchronized void setContainer(Vector _container) {
		this.container = _container;
		updateDrawerArray();
	}

	/**
	 * Removes all the elements from the container(drawables)
	 */
	public synchronized void removeAll() {
		container.removeAllElements();
		updateDrawerArray();
	}

	/**
	 * Adds an updatable entity to the updater
	 * 
	 * @param o
	 *            the entity to add
	 * @see #containerUpd
	 */
	public synchronized void addUpdateable(Updateable o) {
		containerUpd.addElement(o);
		updateUpdaterArray();
	}

	/**
	 * Adds the specified entity at the specified index in the updating order
	 * 
	 * @param o
	 *            element to be added
	 * @param index
	 *            index at which the specified element is to be inserted
	 */
	public synchronized void addUpdateable(Updateable o, int index) {
		containerUpd.insertElementAt(o, index);
		updateUpdaterArray();
	}

	/**
	 * Removes an updatable entity from the drawer
	 * 
	 * @param o
	 *            the entity to remove
	 * @see #containerUpd
	 */
	public synchronized void removeUpdateable(Updateable o) {
		containerUpd.removeElement(o);
		updateUpdaterArray();
	}

	/**
	 * 
	 * @return vector which represents the updating container
	 * @see #containerUpd
	 */
	public synchronized Vector getUpdateablesContainer() {
		return containerUpd;
	}

	/**
	 * Sets the container of the elements to be updated
	 * 
	 * @param _container
	 */
	public synchronized void setUpdateablesContainer(Vector _container) {
		this.containerUpd = _container;
		updateUpdaterArray();
	}

	/**
	 * Removes all the elements from the container(updatables)
	 */
	public synchronized void removeAllUpdateables() {
		containerUpd.removeAllElements();
		updateUpdaterArray();
	}

	/**
	 * Begins the drawing of the drawer
	 */
	public synchronized void startDrawing() {// TODO shall we throw exception?
		// setSurfaceHolder must be called first.
		if (sf == null)
			throw new IllegalStateException("SurfaceHolder cannot be null");
		running = true;
		// Wakes run() if it is waiting.
		notify();
		// Resets the frame clock, so the first delta does not include the paused time.
		lastFrameTime = System.currentTimeMillis();
	}

	/**
	 * Halts the drawing of the drawer
	 */
	public synchronized void endDrawing() {
		running = false;
	}

	/**
	 * Exits the drawer and stops its' thread
	 */
	public synchronized void exit() {
		// Clearing alive and notifying lets a waiting thread wake up and leave its loop.
		alive = false;
		endDrawing();
		notify();
	}

	/**
	 * Clears the screen
	 */
	public synchronized void clear() {
		// A local canvas, so the render thread's canvas field is left alone.
		Canvas canvas = null;
		try {
			// lockCanvas returns null while the surface is not ready; nothing is drawn then.
			canvas = sf.lockCanvas();
			if (canvas != null)
				canvas.drawRect(0, 0, width, height, paint);
		} finally {
			if (canvas != null)
				sf.unlockCanvasAndPost(canvas);
			canvas = null;
		}
	}

	@Override
	public void run() {
		while (alive) {
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			synchronized (this) {
				// Blocks until startDrawing or exit notifies.
				if (!running)
					try {
						wait();
					} catch (InterruptedException e1) {
					}
			}
			Matrix m = new Matrix();
			while (running) {
				try {
					canvas = sf.lockCanvas(null);
					if (canvas != null) {
						// Scales the logical width x height area to the real canvas. Both must be
						// set through setDimension or sizeChanged before drawing.
						m.setScale((float) canvas.getWidth() / width,
								(float) canvas.getHeight() / height);
						canvas.setMatrix(m);
						canvas.drawRect(0, 0, width, height, paint);
						for (int i = 0; i < drawingArraySize; i++) {
							Paintable p = (Paintable) drawingArray[i];
							if (p != null)
								p.paint(canvas);
						}
					}
				} finally {
					if (canvas != null)
						sf.unlockCanvasAndPost(canvas);
					canvas = null;
				}

				long now = System.currentTimeMillis();
				// Milliseconds passed on as seconds. For example, 33 ms becomes 0.033f.
				int delta = (int) (now - lastFrameTime);
				for (int i = 0; i < updatingArraySize; i++) {
					Updateable p = (Updateable) updatingArray[i];
					if (p != null)
						p.update(delta / 1000f);
				}
				frames++;
				if (time > 0) {
				}
				lastFrameTime = now;

				synchronized (this) {
					try {
						// A timed wait rather than sleep, so startDrawing and exit can wake it
						// early.
						wait(10);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	public void startMessureFPS() {
		time = System.currentTimeMillis();
		frames = 0;
	}

	@Override
	public synchronized void sizeChanged(int width, int height) {
		setDimension(width, height);
	}
}
