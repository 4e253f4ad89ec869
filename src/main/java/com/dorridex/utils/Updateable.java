package com.dorridex.utils;

/**
 * This interface specifies an object that can be updated.
 * 
 * 
 */
public interface Updateable {

    /**
     * This method is called with the time between frames to update
     * the object.
     * 
     * @param delta
     *            time since last update was called.
     */
    public void update(float delta);
}
