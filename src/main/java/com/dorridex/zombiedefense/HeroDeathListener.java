/*
 * Callback that Hero invokes when a hit's damage reaches its hp.
 */
package com.dorridex.zombiedefense;

public interface HeroDeathListener {

    public void heroDied();

}
