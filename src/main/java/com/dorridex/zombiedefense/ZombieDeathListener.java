package com.dorridex.zombiedefense;

/**
 * Notified by Zombie when a hit takes its hp to 0, and again when its death strip has played.
 */
public interface ZombieDeathListener {

    public void deathReached(Zombie zombie, int weaponType);

    public void deathAnimationFinished(Zombie zombie);

}
