/*
 * A Vector that paints and updates its elements in index order. Each element must be Paintable for
 * paint and Updateable for update; otherwise the cast throws ClassCastException.
 */
package com.dorridex.utils.graphics;

import android.graphics.Canvas;

import com.dorridex.utils.Updateable;

import java.util.Vector;

public class PaintableCollection extends Vector implements Paintable, Updateable{

	public PaintableCollection() {
		super();
	}

	public PaintableCollection(int capacity) {
		super(capacity);
	}
	
	public PaintableCollection(int capacity , int capacityIncrement) {
		super(capacity,capacityIncrement);
	}
	
	public void paint(Canvas g) {

		for(int i = 0; i < size(); ++i){
			((Paintable)elementData[i]).paint(g);
		}
		
	}

	public void update(float timepast) {

		for(int i = 0; i < size(); ++i){
			((Updateable)elementData[i]).update(timepast);
		}
	}
}
