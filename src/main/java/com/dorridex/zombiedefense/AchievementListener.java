/*
 * Notified with each newly unlocked achievement number and a toast-finished callback.
 */
package com.dorridex.zombiedefense;

public interface AchievementListener
{

    public void achievementUnlocked(int number,
                                    AchievementToastListener achListener);
}
