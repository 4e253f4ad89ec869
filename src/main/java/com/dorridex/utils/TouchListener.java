package com.dorridex.utils;

/**
 * listener that retrieves touch events
 * 
 * 
 */
public interface TouchListener {

    /**
     * called when a pointer was pressed on screen
     * 
     * @param x
     *            - x pos
     * @param y
     *            - y pos
     */
    public void pointerPressed(int x, int y);

    /**
     * called when a pointer was released on screen
     * 
     * @param x
     *            - x pos
     * @param y
     *            - y pos
     */
    public void pointerReleased(int x, int y);

    /**
     * called when a pointer was dragged on screen
     * 
     * @param x
     *            - x pos
     * @param y
     *            - y pos
     */
    public void pointerDragged(int x, int y);
}
