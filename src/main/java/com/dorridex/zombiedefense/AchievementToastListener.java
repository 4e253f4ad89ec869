package com.dorridex.zombiedefense;

/**
 * Listens on achievement toast interface
 */

public interface AchievementToastListener
{
    /**
     * Call once per shown toast; each call drops one queued entry.
     */
    public void AchievementToastFinished(Achievement ach);

}
