package com.dorridex.utils;

/**
 * Each callback receives the key code and modifier flags.
 */
public interface KeyListener
{
    public void   keyPressed( int keyCode, int modifiers );
    public void   keyReleased( int keyCode, int modifiers );
    public void   keyRepeated( int keyCode, int modifiers );
}
