/*
 * Animates buttons vertically on a shared java.util.Timer, so setTimer must be called first.
 * menuIn parks each button just below the area and raises them one after another to their starting
 * y; menuOut drops them one after another, last first, past the bottom. Each call cancels the
 * running task, resets the shared currentItems, currentItemMoved and verticalSpeed, and schedules
 * a task every 40 ms. The timer thread moves buttons while holding this instance's lock, which
 * paint also holds, and calls the listener from that thread when the last button is done.
 */
package com.dorridex.utils.graphics;

import android.graphics.Canvas;

import com.dorridex.utils.ui.controls.Button;
import com.dorridex.utils.ui.controls.Dimensionable;

import java.util.Timer;
import java.util.TimerTask;

public class MenuSwapperVertical extends Dimensionable
		implements
			PaintableArea,
			MenuSwapAnimation {

	/**
	 * Per-tick speed multiplier: 2 px becomes 3.8, 7.22, 13.7 and so on, so buttons accelerate
	 * geometrically.
	 */
	private static final double acceleration = 1.9;
	/**
	 * Destination y of each button, read from its position when menuIn starts.
	 */
	private int[] inItemsYPos;
	private Button[] currentItems;
	private MenuSwapStateListener listener;
	/**
	 * Index of the single button that moves on each tick.
	 */
	private int currentItemMoved;
	private double[] verticalSpeed;
	private static final int moveDelay = 40;

	private Timer timer;
	// The running MoveItemsInTask or MoveItemsOutTask; a new menuIn or menuOut cancels it.
	private TimerTask task;

	/**
	 * This instance; tasks lock on it to match its synchronized paint.
	 */
	private Object locker;

	public MenuSwapperVertical() {
		locker = this;
	}

	public synchronized void paint(Canvas g) {
		// Nothing is shown before the first menuIn or menuOut, or after one with null items.
		if (currentItems == null)
			return;
		int size = currentItems.length;
		for (int i = 0; i < size; ++i) {
			currentItems[i].paint(g);
		}
	}

	public synchronized void menuIn(Button[] items,
			MenuSwapStateListener listener) {

		if (task != null)
			task.cancel();
		currentItems = items;
		this.listener = listener;

		// Null or empty items finish at once on the calling thread, and no task is scheduled.
		if (items == null || items.length == 0) {
			listener.menuInFinished();
			return;
		}
		currentItemMoved = 0;
		verticalSpeed = new double[currentItems.length];
		inItemsYPos = new int[currentItems.length];

		// Buttons must already be at their final layout, because their current y becomes the
		// target before they are moved to getHeight() + 2, just past the bottom.
		for (int i = 0; i < currentItems.length; ++i) {
			verticalSpeed[i] = -2;
			inItemsYPos[i] = currentItems[i].getY();
			currentItems[i].setPos(currentItems[i].getX(), getHeight() + 2);
		}
		task = new MoveItemsInTask();
		timer.schedule(task, 0, moveDelay);

	}
	
	public synchronized void menuOut(Button[] items,
			MenuSwapStateListener listener) {
		if (task != null)
			task.cancel();
		currentItems = items;
		this.listener = listener;
		if (items == null || items.length == 0) {
			listener.menuOutFinished();
			return;
		}

		// Buttons leave from the last index down at 2 px per tick to start with. Their positions
		// are not saved, so they stay below the area afterwards.
		currentItemMoved = items.length - 1;
		verticalSpeed = new double[items.length];

		for (int i = 0; i < items.length; ++i) {
			verticalSpeed[i] = 2;
		}
		task = new MoveItemsOutTask();
		timer.schedule(task, 0, moveDelay);

	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	private class MoveItemsInTask extends TimerTask {

		private static final int EXCEED_Y_POS_DELTA = 12;
		private static final int ITEM_OVER_DEST_STAY_ROUNDS = 4;
		private int itemOverDestCounter = 0;

		/**
		 * While the button is below target - 12, it speeds up and moves, clamped so it lands
		 * exactly on target - 12. Later ticks count in the else branch, and on the 4th the button
		 * snaps to its target and the next one starts. Example: target 100 holds the button at y
		 * 88 for four ticks, about 160 ms.
		 */
		public void run() {
			if (currentItems[currentItemMoved].getY() > inItemsYPos[currentItemMoved]
					- EXCEED_Y_POS_DELTA) {
				verticalSpeed[currentItemMoved] *= acceleration;
				synchronized (locker) {
					currentItems[currentItemMoved].setPos(
							currentItems[currentItemMoved].getX(),
							Math.max((int) (currentItems[currentItemMoved]
									.getY() + verticalSpeed[currentItemMoved]),
									inItemsYPos[currentItemMoved]
											- EXCEED_Y_POS_DELTA));
				}
			} else {
				// item overshot its target; keep it there a few rounds before snapping back
				++itemOverDestCounter;
				if (itemOverDestCounter == ITEM_OVER_DEST_STAY_ROUNDS) {
					itemOverDestCounter = 0;
					synchronized (locker) {
						currentItems[currentItemMoved].setPos(
								currentItems[currentItemMoved].getX(),
								inItemsYPos[currentItemMoved]);
					}
					++currentItemMoved;
					// The task cancels itself before notifying, so no later tick touches the
					// finished state.
					if (currentItemMoved >= currentItems.length) {
						this.cancel();
						listener.menuInFinished();
					}
				}
			}
		}

	}

	private class MoveItemsOutTask extends TimerTask {

		public void run() {
			verticalSpeed[currentItemMoved] *= acceleration;
			synchronized (locker) {
				currentItems[currentItemMoved].setPos(
						currentItems[currentItemMoved].getX(),
						(int) (currentItems[currentItemMoved].getY() + verticalSpeed[currentItemMoved]));
			}
			// A button counts as gone once its y passes getHeight(); the next lower index then
			// starts falling.
			if (currentItems[currentItemMoved].getY() > getHeight()) {
				--currentItemMoved;
				if (currentItemMoved < 0) {
					this.cancel();
					listener.menuOutFinished();
				}
			}
		}
	}

}
