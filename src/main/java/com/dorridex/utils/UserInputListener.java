package com.dorridex.utils;

/**
 * listener for getting touch and key events
 * 
 * 
 */
public interface UserInputListener extends TouchListener, KeyListener {
}
