package com.dorridex.utils;

import java.util.Vector;

/**
 * This class allows tasks to be scheduled for execution once or repeatedly.
 */
public class Timer {
    
	  /**
	   * Created in the static initializer, so sharedTimer never returns null.
	   */
	  private static Timer shared = null;

	    static {
	        shared = new Timer();
	    }
	    public static Timer sharedTimer() {
	        return shared;
	    }
    
    /** The Vector that holds all scheduled tasks. */
    private Vector array;
    private Vector elementsToRemove;

    /** Creates a timer with the default capacity. */
    public Timer() {
        this(10);
    }

    /** Creates a timer with the given capacity. */
    public Timer(int initialCapacity) {
        array = new Vector(initialCapacity);
        elementsToRemove = new Vector(initialCapacity);
    }

    /**
     * Schedules a new TimerTask.
     * 
     * @param tt The TimerTask to schedule
     */
    public synchronized void scheduleTask(TimerTask tt) {
        if (tt == null) {
            throw new NullPointerException("TimerTask cannot be null");
        }

        array.addElement(tt);
    }

    /**
     * Runs all scheduled tasks that are allowed to run.
     */
    public synchronized void checkTasks() {
        long now = System.currentTimeMillis();
        // Removals are collected and applied after the loop, so indices do not shift while
        // iterating.
        elementsToRemove.removeAllElements();

        // size() is read each pass, so a task scheduled from inside run() is checked in this same
        // pass.
        for (int i = 0; i < array.size(); ++i) {
            TimerTask task = (TimerTask) array.elementAt(i);

            if (task == null || task.isCanceled()) {
                elementsToRemove.addElement(task);
            } else {
                // Due once the delay has passed, e.g. startTime 1000 and delay 500 run at the
                // first check at or after 1500.
                if (task.startTime + task.delay <= now) {
                    // Runs on the calling thread while the timer lock is held.
                    task.run();

                    if (!task.repeat) {
                        // not repeat - remove
                        elementsToRemove.addElement(task);
                    } else {
                        // reset to run again after 'task.repeatDelay' ms
                        task.startTime = now;
                        // The next run is measured from this check, not from the planned time, so
                        // lateness carries over.
                        task.delay = task.repeatDelay;
                    }
                }
            }
        }

        array.removeAll(elementsToRemove);
        elementsToRemove.removeAllElements();

    }

    /**
     * Unschedules all TimerTasks.
     */
    public synchronized void cancel() {
        // Tasks are dropped but not marked canceled.
        array.removeAllElements();
    }
}
