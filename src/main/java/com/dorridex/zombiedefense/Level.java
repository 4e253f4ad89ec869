/*
 * Holds one level's spawn settings, parsed from "key=value" lines. The key "level" gives the
 * number, and six zombie names map to fixed indices 0 to 5, each with "count,delay,min-max".
 * Callers then pass those indices to getZombies, getInitDelay and getRndDelay. A type that is not
 * listed keeps a count of 0, so it yields an empty ZombieArray and zero delays.
 */
package com.dorridex.zombiedefense;

import com.dorridex.utils.Utils;

import java.util.Random;

public class Level {
	public static final long LEVEL_TIME = 60000; 
	
	private Random rnd;
	private int[] zombieCount;
	private int[] initialDelay;
	private int[][] spawnInterval;
	private int number;
	
	private Level() {
		rnd = new Random();
		zombieCount = new int[6];
		initialDelay = new int[6];
		spawnInterval = new int[6][2];
	}
	
	public static Level createLevel(String[] lines) {
		Level lvl = new Level();
		for(int i = 0; i < lines.length; i++) {
			// Null, blank and "#" lines are skipped.
			if(lines[i] == null) continue;
			
			String trimmedLine = lines[i].trim();
			if(trimmedLine.equals("") || trimmedLine.startsWith("#")) 
				continue;

			int start = 0;
			// The key is the text before the first '=' and the value is everything after it, e.g.
			// "dog=5,2000,1000-3000".
			int end = trimmedLine.indexOf("=");
			
			String attr = trimmedLine.substring(start, end);
			start = end + 1;
			end = trimmedLine.length();
			
			if(attr.equals("level"))
				lvl.number = Integer.parseInt(trimmedLine.substring(start, end));
			else {
				// count,delay,min-max
				String[] values = Utils.StringSplit(trimmedLine.substring(start, end), ",");
				// For that example, count is 5, the initial delay 2000 and the interval 1000 to
				// 3000.
				int count = Integer.parseInt(values[0]);
				int delay = Integer.parseInt(values[1]);
				String[] intervals = Utils.StringSplit(values[2], "-");
				int intMin = Integer.parseInt(intervals[0]);
				int intMax = Integer.parseInt(intervals[1]);
				
				// Keys other than these six are parsed but stored nowhere.
				if(attr.equals("grunt")) {
					lvl.zombieCount[0] = count;
					lvl.initialDelay[0] = delay;
					lvl.spawnInterval[0][0] = intMin;
					lvl.spawnInterval[0][1] = intMax;
				} else if(attr.equals("brute")) {
					lvl.zombieCount[1] = count;
					lvl.initialDelay[1] = delay;
					lvl.spawnInterval[1][0] = intMin;
					lvl.spawnInterval[1][1] = intMax;
				} else if(attr.equals("dog")) {
					lvl.zombieCount[2] = count;
					lvl.initialDelay[2] = delay;
					lvl.spawnInterval[2][0] = intMin;
					lvl.spawnInterval[2][1] = intMax;
				} else if(attr.equals("commander")) {
					lvl.zombieCount[3] = count;
					lvl.initialDelay[3] = delay;
					lvl.spawnInterval[3][0] = intMin;
					lvl.spawnInterval[3][1] = intMax;
				} else if(attr.equals("bomber")) {
					lvl.zombieCount[4] = count;
					lvl.initialDelay[4] = delay;
					lvl.spawnInterval[4][0] = intMin;
					lvl.spawnInterval[4][1] = intMax;
				} else if(attr.equals("lord")) {
					lvl.zombieCount[5] = count;
					lvl.initialDelay[5] = delay;
					lvl.spawnInterval[5][0] = intMin;
					lvl.spawnInterval[5][1] = intMax;
				}			
			}
		}
		
		return lvl;
	}
	
	public int getNumber() {
		return number;
	}
	
	public ZombieArray getZombies(int type) {
		ZombieArray za = new ZombieArray();
		
		// Each call builds new zombies, so repeated calls never share instances.
		for(int i = 0; i < zombieCount[type]; i++) 
			za.addZombie(Zombie.getNewZombie(type));
		
		return za;
	}
	
	public int getRndDelay(int zombieType) {
		int min = spawnInterval[zombieType][0];
		int max = spawnInterval[zombieType][1];
		
		// A max of 0 means no interval and returns 0. Otherwise the result is uniform in [min,
		// max): 1000-3000 yields 1000 to 2999, and 2000-2000 yields 2000.
		return max != 0 ? (max > min ? rnd.nextInt(max-min) : 0) + min : 0;
	}
	
	public int getInitDelay(int zombieType) {
		return initialDelay[zombieType];
	}
}
