/*
 * Contract for an ordered holder of paintables, backed by a Vector that callers can swap or read.
 */
package com.dorridex.utils.graphics;

import java.util.Vector;

public interface PaintablesModel {

	public void addPaintable(Paintable i);
	public void addPaintable(Paintable i, int pos);
	
	public void removePaintable(Paintable i);

	public void removeAll();
	
	public void setContainer(Vector container);

	public Vector getContainer();
	
}
