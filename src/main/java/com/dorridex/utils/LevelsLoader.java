/*
 * Reads a whole text stream of level definitions into memory and files each key=value line under
 * its level number, then serves values for whichever level setLevel selects. A line equal to
 * levelString starts the next level, so the first marker begins level 1 and pairs before any
 * marker belong to level 0. Blank lines and lines starting with '#' are skipped.
 */
package com.dorridex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class LevelsLoader{
        private int currentLevel=0;
        private Hashtable levelsValues = new Hashtable();
        private static final String LEVEL_PREFIX_KEY = "level";
        private int maxLevels;
        
        /**
         * Read errors are swallowed, so whatever bytes arrived before a failure are still parsed;
         * they are decoded with the platform default charset.
         */
        public LevelsLoader(InputStream is,String levelString){
        	ByteArrayOutputStream bos = new ByteArrayOutputStream(100);
        	byte[] buffer = new byte[100];
        	int ret;
        	try {
				while((ret = is.read(buffer)) != -1){
					bos.write(buffer, 0, ret);
				}
			} catch (IOException e) {
				
			}
			
			byte[] textBuffer = bos.toByteArray();
			
			String[] lines = Utils.StringSplit(new String(textBuffer), "\n");
			
			int level = 0;
			String trimmedLine = null;
			
			for(int i=0;i<lines.length;i++){
				if (lines[i] == null) continue;
				if (lines[i].trim().equals("")) continue;
				if (lines[i].trim().startsWith("#")) continue;
				trimmedLine = lines[i].trim();
				if ( trimmedLine.equals(levelString) ) {
					level++;
				}
				// there is a key/value pair
				else if ( trimmedLine.indexOf("=") >= 0 ) {
					// A line "speed = 5" after the second marker is stored under "level2speed"
					// with value "5"; only the first '=' splits, so the value may contain more '='
					// signs.
					levelsValues.put(LEVEL_PREFIX_KEY + level + trimmedLine.substring(0,trimmedLine.indexOf("=")).trim(), 
							trimmedLine.substring(trimmedLine.indexOf("=")+1).trim());
				}
			}
			
			// Counts the marker lines, so levels holding pairs run from 1 to maxLevels when each
			// is introduced by a marker.
			this.maxLevels = level;
			
        }
        /**
         * Sets the current level
         */
        public void setLevel(int lvl){
                this.currentLevel = lvl;
        }
        
        /**
         * Gets the key value of the current 'set' level
         */
        public String getKeyValue(String key){
                // Returns null when the current level lacks the key; currentLevel starts at 0,
                // which holds the pairs before any marker.
                return (String) levelsValues.get(LEVEL_PREFIX_KEY+this.currentLevel+key);
        }
        
        public int getMaxLevels(){
                return this.maxLevels;
        }

}
