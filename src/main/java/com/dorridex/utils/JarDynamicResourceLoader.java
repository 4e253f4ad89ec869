/*
 * Loads bitmaps and raw streams through an Android Activity and keeps decoded bitmaps in a static
 * cache keyed by resource name. setContext must be called before any load, since getResource and
 * getAbsoluteResource both go through the stored Activity; getResource also needs
 * setContentMapping to have supplied a name-to-id entry. setDimension derives folder path strings
 * from the screen size. All state is static, so every caller shares the same Activity, mapping and
 * cache.
 */
package com.dorridex.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class JarDynamicResourceLoader {
	
	/**
	 * Set by setContext; every load dereferences it.
	 */
	private static Activity activity = null;
	
    private static String sizePath;
    private static String widthPath;
    private static String fallbackPath;
    /**
     * Maps resource names to raw resource ids; setContentMapping replaces the whole table rather
     * than merging.
     */
    private static Hashtable<String, Integer> map = new Hashtable<String, Integer>();
    private static boolean useCache = true;
    /**
     * Shared by getImage and getAbsoluteImage, so one name used both as a raw resource and as an
     * asset path refers to a single cache entry.
     */
    private static Hashtable cache = new Hashtable(10);
	private static final int defaultHeightCutOff= 300;
	private static final int defaultWidthCutOff = 300;

	private static final int defaultWidthLow = 176;
	private static final int defaultWidthHigh = 240;	
	private static final int defaultWidthExtraHigh = 320;
	
	private static String defaultPath;



	
	public JarDynamicResourceLoader() {
	}
	public static void setContext(Activity _activity){
		activity = _activity;
	}

    public static void setContentMapping(Hashtable<String, Integer> mapping) {
        map = mapping;
    }
    /**
     * Chooses the fallback folder, fallbackPath, by screen size: 176x220 gives "/images/176/",
     * 240x320 gives "/images/240/", 320x480 gives "/images/320/".
     */
    public static void setDimension(int _width,int _height){
		// For 240x320 this gives "/images/240-320/", and widthPath becomes "/images/240/".
		sizePath = "/images/" +_width+"-"+_height+"/";

		widthPath = "/images/" +_width+"/";


        // Height is compared with >= 300 for narrow screens but with > 300 for wide ones, so
        // 200x300 and 320x300 both give "/images/240/", and only a wide screen of height 301 or
        // more reaches "/images/320/".
        if (_width < defaultWidthCutOff) {
                if (_height >= defaultHeightCutOff) {
                	fallbackPath = "/images/"+defaultWidthHigh+"/";
                }
                else {
                fallbackPath = "/images/"+defaultWidthLow+"/";
            }
        }
        else {
        	if (_height > defaultHeightCutOff){
        		fallbackPath = "/images/"+defaultWidthExtraHigh+"/";
        	}
        	else
        	{
        		fallbackPath = "/images/"+defaultWidthHigh+"/";
        	}
        }

    }


    /**
     * A cached entry is returned even when cacheImg is false; the stream is closed in finally
     * whether or not decoding throws. A new image is stored only when both cacheImg and useCache
     * are true.
     */
    public static Bitmap getImage(String resName, boolean cacheImg) throws IOException {
        Bitmap img = (Bitmap) cache.get(resName);
        if (img == null) {
                InputStream is = getResource(resName);
                try {
                        img = BitmapFactory.decodeStream(is);
                } finally {
                        is.close();
                }
                if ((cacheImg) && (useCache)) {
                        cache.put(resName, img);
                }
        }
        return img;
    }
    /**
     * Same flow as getImage, but it opens the name as a path in the Activity's assets instead of
     * looking up a mapped raw resource id.
     */
    public static Bitmap getAbsoluteImage(String resName, boolean cacheImg) throws IOException {
        Bitmap img = (Bitmap) cache.get(resName);
        if (img == null) {
                InputStream is = getAbsoluteResource(resName);
                try {
                        img = BitmapFactory.decodeStream(is);
                } finally {
                        is.close();
                }
                if ((cacheImg) && (useCache)) {
                        cache.put(resName, img);
                }
        }
        return img;
}
    public static InputStream getAbsoluteResource(String resName) throws IOException{
    	return activity.getAssets().open(resName);
    }
    /**
     * Defaults to not caching, whereas getImage(String) defaults to caching.
     */
    public static Bitmap getAbsoluteImage(String resName) throws IOException {
        return getAbsoluteImage(resName, false);
    }
    
    public static Bitmap getImage(String resName) throws IOException {
        return getImage(resName, true);
    }
    /**
     * Drops only the cache reference; the Bitmap itself is not recycled here.
     */
    public static void releaseImage(String resName) {
    	cache.remove(resName);
    }

    /**
     * An unmapped name makes map.get return null, and unboxing it throws a NullPointerException.
     */
    public static InputStream getResource(String resName) {
            int id = map.get(resName).intValue();
            return activity.getResources().openRawResource(id);

    }

    public static boolean isUseCache() {
        return useCache;
    }

    /**
     * Turning caching off stops new entries but leaves existing ones in place, still served by the
     * getters.
     */
    public static void setUseCache(boolean useCache) {
        JarDynamicResourceLoader.useCache = useCache;
    }




}
