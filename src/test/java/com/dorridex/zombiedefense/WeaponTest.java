package com.dorridex.zombiedefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class WeaponTest {

	/** Each data file gives the weapon of its type, and getWeapon shares one instance: ammo bought on it is the hero's. */
	@Test
	public void filesGiveOneSharedWeaponPerType() throws Exception {
		String[] files = { "pistol", "shotgun", "flamethrower", "grenade" };
		for (String f : files)
			Weapon.loadWeapon(Files.readAllBytes(Paths.get("res/raw/" + f + ".txt")));
		for (int t = 0; t < files.length; t++) {
			Weapon w = Weapon.getWeapon(t);
			assertEquals(t, w.getType());
			assertSame(w, Weapon.getWeapon(t));
			w.setCurrentAmmo(t + 5);
			assertEquals(t + 5, Weapon.getWeapon(t).getCurrentAmmo());
		}
	}
}
