/*
 * Abstract Runnable carrying the schedule that Timer.checkTasks reads: it runs once startTime +
 * delay has passed, then is dropped, or, with repeat set, restarted from that moment with
 * repeatDelay; cancel makes the timer drop it.
 */
package com.dorridex.utils;

/**
 * An abstract TimerTask class
 * 
 */
public abstract class TimerTask implements Runnable {
    public int delay;

    public long startTime;

    public boolean repeat;

    public int repeatDelay;

    private boolean canceled;

    public TimerTask(int delay, long startTime, boolean repeat, int repeatDelay) {
        this.delay = delay;
        this.startTime = startTime;
        this.repeat = repeat;
        this.repeatDelay = repeatDelay;
        canceled = false;
    }

    public TimerTask(int delay, boolean repeat, int repeatDelay) {
        this(delay, System.currentTimeMillis(), repeat, repeatDelay);
    }

    /**
     * One-shot task timed from now; repeatDelay is never read because repeat is false.
     */
    public TimerTask(int delay) {
        this(delay, System.currentTimeMillis(), false, 0);
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
