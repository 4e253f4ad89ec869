package com.dorridex.zombiedefense;

import com.dorridex.utils.Properties;

import java.io.ByteArrayInputStream;

/**
 * One of the four weapons: 0 pistol, 1 shotgun, 2 flamethrower, 3 grenade. There is one shared
 * weapon per type, so ammo bought for getWeapon(type) is the ammo of the hero's weapon.
 */
public class Weapon {

    private static Weapon[] weapons = new Weapon[4];

    private int type, dmg, range, radius, interval, cost, ammoCost, ammoPerPurchase, currentAmmo;

    /**
     * Reads key=value lines (type, dmg, range, radius, interval, cost, ammocost,
     * ammoperpurchase; "#" lines are skipped) into the shared weapon of that type.
     */
    public static void loadWeapon(byte[] buff) {
        Properties p = new Properties();
        try {
            p.load(new ByteArrayInputStream(buff));
        } catch (Exception e) {
        }
        Weapon w = new Weapon();
        w.type = value(p, "type");
        w.dmg = value(p, "dmg");
        w.range = value(p, "range");
        w.radius = value(p, "radius");
        w.interval = value(p, "interval");
        w.cost = value(p, "cost");
        w.ammoCost = value(p, "ammocost");
        w.ammoPerPurchase = value(p, "ammoperpurchase");
        weapons[w.type] = w;
    }

    private static int value(Properties p, String key) {
        return Integer.parseInt(p.getProperty(key));
    }

    public static Weapon getWeapon(int type) {
        return weapons[type];
    }

    public int getType() {
        return type;
    }

    /**
     * The pistol and the shotgun hit as they fire; the flamethrower and the grenade act when the
     * hero's animation ends.
     */
    public boolean isInstant() {
        return type < 2;
    }

    /** Splash damage reaches the zombies within the radius. */
    public boolean isSplash() {
        return radius > 0;
    }

    /** In percent of the lane's width. */
    public int getRadius() {
        return radius;
    }

    /** In percent of the lane's width. */
    public int getRange() {
        return range;
    }

    public int getDmg() {
        return dmg;
    }

    /** Milliseconds between shots. */
    public int getInterval() {
        return interval;
    }

    public int getCost() {
        return cost;
    }

    public int getAmmoCost() {
        return ammoCost;
    }

    public int getAmmoPerPurchase() {
        return ammoPerPurchase;
    }

    public int getCurrentAmmo() {
        return currentAmmo;
    }

    public void setCurrentAmmo(int currentAmmo) {
        this.currentAmmo = currentAmmo;
    }

}
