package com.dorridex.zombiedefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.Timer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZombieTest implements ZombieAttackListener, ZombieDeathListener {
	private int attacks, deaths, deathWeapon = -1, finished;

	/** Loads the six zombie files in GameController's order; every strip is a bitmap wide enough for its frames. */
	@Before
	public void load() throws Exception {
		String[] names = { "dog", "grunt", "brute", "commander", "lord", "bomber" };
		Hashtable<String, Integer> map = new Hashtable<String, Integer>();
		for (String n : names)
			for (String s : new String[] { "_walk", "_atk", "_attack", "_die" })
				map.put(n + s + ".png", R.drawable.text);
		JarDynamicResourceLoader.setContext(Robolectric.buildActivity(Activity.class).get());
		JarDynamicResourceLoader.setContentMapping(map);
		for (String n : names)
			Zombie.loadZombie(Files.readAllBytes(Paths.get("res/raw/" + n + ".txt")));
		Zombie.SCREEN_WIDTH = 480;
	}

	/** Lets the shared timer run for ms milliseconds, or until done. */
	private void run(long ms, BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && !done.getAsBoolean(); Thread.sleep(10))
			Timer.sharedTimer().checkTasks();
	}

	/** Each file gives new, independent, walking zombies of its own (Level's) type at full hp; popups use Popup's order. */
	@Test
	public void filesGiveNewZombiesOfTheirType() {
		for (int t = 0; t < 6; t++) {
			Zombie z = Zombie.getNewZombie(t), other = Zombie.getNewZombie(t);
			assertNotSame(z, other);
			z.setDeathListener(this);
			z.hit(1, 0);
			assertEquals(t, other.getType());
			assertEquals(1, other.getState());
			assertEquals(other.getMaxHp() - 1, z.getHp());
			assertEquals(other.getMaxHp(), other.getHp());
		}
		assertEquals(Popup.LORD_ZOMBIE, Zombie.getNewZombie(5).getPopupType());
		assertEquals(Popup.BOMBER_ZOMBIE, Zombie.getNewZombie(4).getPopupType());
	}

	/** Death comes once, at 0 hp, with the killing weapon; later hits change nothing; the death strip then ends once. */
	@Test
	public void hitToDeathTellsTheListenerOnce() throws Exception {
		Zombie z = Zombie.getNewZombie(0);
		z.setDeathListener(this);
		z.hit(z.getMaxHp() - 1, 0);
		assertEquals(0, deaths);
		z.hit(1, 2);
		z.hit(Integer.MAX_VALUE, 100);
		assertEquals(0, z.getState());
		assertEquals(1, deaths);
		assertEquals(2, deathWeapon);
		assertEquals(0, finished);
		run(3000, () -> finished > 0);
		assertEquals(1, finished);
		assertEquals(1, deaths);
	}

	/** Attacks come every atkSpeed ms; a frozen zombie neither walks nor attacks until thawed; cancelTasks ends them. */
	@Test
	public void attacksAndFreezing() throws Exception {
		Zombie z = Zombie.getNewZombie(2);
		z.setAttackListener(this);
		z.setFrozen(true);
		int x = z.getX();
		z.move();
		assertEquals(x, z.getX());
		z.setFrozen(false);
		z.move();
		assertEquals(true, z.getX() > x);
		z.startAttack();
		assertEquals(2, z.getState());
		run(3000, () -> attacks > 0);
		assertEquals(1, attacks);
		z.setFrozen(true);
		run(z.getAtkSpeed() * 2, () -> false);
		assertEquals(1, attacks);
		z.setFrozen(false);
		run(3000, () -> attacks > 1);
		assertEquals(2, attacks);
		z.cancelTasks();
		run(z.getAtkSpeed() * 2, () -> false);
		assertEquals(2, attacks);
	}

	/** Zombies further back (feet higher up) come first, so nearer ones are painted over them. */
	@Test
	public void addZombieOrderedKeepsPaintingOrder() {
		ZombieArray za = new ZombieArray();
		int[] feet = { 30, 10, 20 };
		Zombie[] zs = new Zombie[3];
		for (int i = 0; i < 3; i++) {
			zs[i] = Zombie.getNewZombie(i);
			zs[i].setRefPixelPosition(0, feet[i]);
			za.addZombieOrdered(zs[i]);
		}
		assertSame(zs[1], za.getZombieAtIndex(0));
		assertSame(zs[2], za.getZombieAtIndex(1));
		assertSame(zs[0], za.getZombieAtIndex(2));
	}

	@Override
	public void zombieAttack(Zombie zombie) {
		attacks++;
	}

	@Override
	public void deathReached(Zombie zombie, int weaponType) {
		deaths++;
		deathWeapon = weaponType;
	}

	@Override
	public void deathAnimationFinished(Zombie zombie) {
		finished++;
	}
}
