/*
 * Queues popups so only one is on screen at a time; the vector's first element is the one showing.
 * Both mutators defer their work to the shared Timer. addPopup shows a popup only if the queue was
 * empty, and popupEnded drops the head and shows the next one.
 */
package com.dorridex.zombiedefense;

import com.dorridex.utils.Timer;
import com.dorridex.utils.TimerTask;

import java.util.Vector;

public class PopupManager {

    private GameController game;
    private Vector<Popup> popups = new Vector<Popup>();
    private Timer sharedTimer = Timer.sharedTimer();

    public PopupManager(GameController game) {
        this.game = game;
    }

    public void addPopup(final Popup p) {

        sharedTimer.scheduleTask(new TimerTask(0) {

            public void run() {

                if (popups.size() == 0) {
                    popups.add(p);
                    game.showPopup(p);
                } else {
                    popups.add(p);
                }
            }
        });

    }

    public void popupEnded() {

        sharedTimer.scheduleTask(new TimerTask(0) {

            public void run() {

                // Both emptiness checks let an extra popupEnded on an empty queue do nothing.
                if (!popups.isEmpty()) {
                    popups.remove(0);
                }
                if (!popups.isEmpty()) {
                    game.showPopup(popups.elementAt(0));
                }
            }
        });

    }

    public boolean isWorking() {
        return popups.size() != 0;
    }
}
