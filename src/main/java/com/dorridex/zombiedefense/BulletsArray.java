/*
 * Keeps the live bullets in a Vector and draws each one at its position. Every method synchronizes
 * on the instance, so adds, removals and painting from different threads do not interleave. Bullet
 * is a Sprite that also stores its bitmap, damage and a type code.
 */
package com.dorridex.zombiedefense;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dorridex.utils.graphics.Paintable;
import com.dorridex.utils.graphics.Sprite;

import java.util.Vector;

public class BulletsArray implements Paintable
{
	private Vector<Bullet> bulletsArray;

	public BulletsArray()
	{
		bulletsArray = new Vector<Bullet>(50);
	}

	public synchronized int size()
	{
		return bulletsArray.size();
	}

	/**
	 * Returns null for an index at or past the end instead of throwing; a negative index still
	 * reaches elementAt, which throws.
	 */
	public synchronized Bullet getBulletAtIndex(int i)
	{
		return i >= bulletsArray.size() ? null : bulletsArray.elementAt(i);
	}

	@Override
	public synchronized void paint(Canvas g)
	{
		// Size is read once; the lock is held for the whole loop, which keeps that size valid.
		final int size = bulletsArray.size();
		for (int i = 0; i < size; i++)
		{
			Bullet b = bulletsArray.elementAt(i);
			g.drawBitmap(b.getImage(), b.getX(), b.getY(), null);
		}
	}

	public synchronized void addBullet(Bullet b)
	{
		bulletsArray.addElement(b);
	}

	public synchronized void removeBullet(Bullet b)
	{
		bulletsArray.removeElement(b);
	}

	public synchronized void removeBulletAtIndex(int i)
	{
		bulletsArray.removeElementAt(i);
	}

	public synchronized void removeAll()
	{
		bulletsArray.removeAllElements();
	}

	public static class Bullet extends Sprite
	{
		public static final int ANIMATION_INTERVAL	= 100;
		private Bitmap			img;
		private int				dmg, type;

		public Bullet(Bitmap image, int dmg, int type)
		{
			super(image);
			this.img = image;
			this.dmg = dmg;
			this.type = type;
		}

		public Bitmap getImage()
		{
			return img;
		}

		public int getDmg()
		{
			return dmg;
		}

		public int getType()
		{
			return type;
		}

	}
}
