package com.dorridex.zombiedefense;

import android.graphics.Canvas;

import com.dorridex.utils.graphics.Paintable;

import java.util.Vector;

/**
 * Zombie list whose methods all synchronize on this object, so paint never sees the list change
 * while it loops. Zombies are told apart by identity.
 */
public class ZombieArray implements Paintable
{
	private Vector<Zombie> zombiesArray;

	public ZombieArray()
	{
		zombiesArray = new Vector<Zombie>(20);
	}

	public synchronized int size()
	{
		return zombiesArray.size();
	}

	public synchronized Zombie getZombieAtIndex(int i)
	{
		return zombiesArray.elementAt(i);
	}

	@Override
	public synchronized void paint(Canvas g)
	{
		final int size = zombiesArray.size();
		for (int i = 0; i < size; i++)
		{
			zombiesArray.elementAt(i).paint(g);
		}
	}

	public synchronized void addZombie(Zombie z)
	{
		zombiesArray.addElement(z);
	}

	/**
	 * Inserts z after every zombie whose feet are not lower than its own, so zombies further back
	 * in the lane are painted first and the nearer ones over them.
	 */
	public synchronized void addZombieOrdered(Zombie z)
	{
		final int feet = z.getY() + z.getHeight();
		int i = 0;
		while (i < zombiesArray.size()
				&& zombiesArray.elementAt(i).getY() + zombiesArray.elementAt(i).getHeight() <= feet)
		{
			i++;
		}
		zombiesArray.insertElementAt(z, i);
	}

	public synchronized void removeZombie(Zombie z)
	{
		zombiesArray.removeElement(z);
	}

	public synchronized boolean contains(Zombie z)
	{
		return zombiesArray.contains(z);
	}

	public synchronized void removeAll()
	{
		zombiesArray.removeAllElements();
	}
}
