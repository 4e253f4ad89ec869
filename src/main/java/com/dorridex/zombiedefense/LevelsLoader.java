/*
 * Splits level text into blocks separated by lines starting with "-". Each block is parsed by
 * Level.createLevel and stored under "level" plus its number. setLevel chooses which number
 * getCurrentLevel looks up, and an unknown number returns null. Duplicate numbers replace the
 * earlier level but still count toward maxLevels.
 */
package com.dorridex.zombiedefense;

import com.dorridex.utils.Utils;

import java.util.Hashtable;

public class LevelsLoader {
	private static final String LEVEL_PREFIX_KEY = "level";

	private Hashtable levelsMap;
	private int maxLevels;
	private int currentLevel;
	
	public LevelsLoader(byte[] levelData) {
		levelsMap = new Hashtable();
		maxLevels = 0;
		
		// new String(byte[]) decodes with the platform default charset.
		String[] lines = Utils.StringSplit(new String(levelData), "\n");
		// levels are separated by lines starting with "-"
		for(int i = 0; i < lines.length; i++) {
			int j = i;
			for(; j < lines.length; j++) {
				// A "#" line at the very start of a block is dropped by moving i; later "#" lines
				// pass through and are skipped by createLevel.
				if(lines[j].startsWith("#") && i == j) i++;
				if(lines[j].startsWith("-")) break;
			}

			// The block is lines i to j-1, leaving out the separator.
			String[] lvlValues = new String[j - i];
			for(int k = 0; k < lvlValues.length; k++)
				lvlValues[k] = lines[i+k]; 
			Level lvl = Level.createLevel(lvlValues);			
			levelsMap.put(LEVEL_PREFIX_KEY + lvl.getNumber(), lvl);
			maxLevels++;
			
			// The outer loop's i++ then steps past the separator line.
			i = j;
		}
	}
	
	public void setLevel(int level) {
		this.currentLevel = level;
	}
	
	public Level getCurrentLevel() {
		return (Level) levelsMap.get(LEVEL_PREFIX_KEY + currentLevel);
	}
	
	public int getMaxLevels() {
		return maxLevels;
	}
}
