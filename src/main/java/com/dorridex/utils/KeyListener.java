package com.dorridex.utils;

/**
 * Each callback receives the key code and the game action.
 */
public interface KeyListener
{
    public void   keyPressed( int keyCode, int gameAction );
    public void   keyReleased( int keyCode, int gameAction );
    public void   keyRepeated( int keyCode, int gameAction );
}
