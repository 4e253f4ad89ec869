package com.dorridex.zombiedefense;

/**
 * Notified by Zombie each time one of its attacks lands.
 */
public interface ZombieAttackListener {

    public void zombieAttack(Zombie zombie);

}
