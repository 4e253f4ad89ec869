/*
 * Draws one road lane: an end tile at the right, a repeated tile filling leftwards, and a random
 * set of decoration images. Between 2 and 5 decoration images are picked at random when the lane
 * is built. Each setPos or setDimension scatters them again at random spots inside the lane, and
 * painting is clipped to the lane's bounds.
 */
package com.dorridex.zombiedefense;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.graphics.Paintable;
import com.dorridex.utils.graphics.PaintableArea;
import com.dorridex.utils.ui.controls.Dimensionable;

import java.util.Random;

public class Lane extends Dimensionable implements Paintable {
	/**
	 * The element count falls in [MIN_ELEMENTS, MAX_ELEMENTS), that is 2 to 5.
	 */
	private static final int MAX_ELEMENTS = 6, MIN_ELEMENTS = 2;
	
	private Bitmap lanePattern, lanePatternEnd;
	private RoadElement[] elements;
	
	public Lane(Bitmap lanePattern, Bitmap lanePatternEnd) {
		this.lanePattern = lanePattern;
		this.lanePatternEnd = lanePatternEnd;
		
		Random rnd = new Random(System.currentTimeMillis());
		String[] elementNames = {"road_blood.png", "road_bones.png", 
				"road_foot.png", "road_hand.png", "road_manhole.png",
				"road_skull1.png", "road_skull2.png", "road_spike.png",
				"road_stones.png"};
		
		// nextInt(6 - 2) + 2 yields 2, 3, 4 or 5 elements.
		elements = new RoadElement[rnd.nextInt(MAX_ELEMENTS-MIN_ELEMENTS)+MIN_ELEMENTS];
		for(int i = 0; i < elements.length; i++) {
			Bitmap img = null;
			try {
				img = JarDynamicResourceLoader.getImage(
						elementNames[rnd.nextInt(elementNames.length)], true);
			} catch (Exception e) {
				System.out.println("ex in road elemnt img");
			}
			
			elements[i] = new RoadElement(img);		
		}
	}

	@Override
	public void paint(Canvas g) {
		g.save();
	    g.clipRect(x, y, x + width, y + height);	
	    
		// end piece on the right, then the pattern repeated leftwards
		int currentPosX = x + width - lanePatternEnd.getWidth();
		g.drawBitmap(lanePatternEnd, currentPosX, y, null);
		
		currentPosX -= lanePattern.getWidth();	
		// Tiles continue while one still overlaps the left edge; the clip cuts off the part that
		// reaches past x.
		while(currentPosX + lanePattern.getWidth() > x) {
			g.drawBitmap(lanePattern, currentPosX, y, null);
			currentPosX -= lanePattern.getWidth();
		}
	    
		for(int i = 0; i < elements.length; i++) 
			elements[i].paint(g);
		
	    // restore clip bounds
		g.restore();
	}
			
	public void positionElements() {
		// A new time-seeded Random each call, so every move or resize gives a new layout.
		Random rnd = new Random(System.currentTimeMillis());
		for(int i = 0; i < elements.length; i++) {
			// These are the largest offsets that keep an element inside the lane, e.g. width 400
			// and element 50 put its x in x to x + 349.
			int _x = width - elements[i].getWidth();
			int _y = height - elements[i].getHeight();
			// The loop stops here, so this element and those after it keep their previous
			// positions.
			if(_x <= 0 || _y <= 0) {
				System.out.println("elements too big for road?");
				break;
			}
			
			_x = x + rnd.nextInt(_x);
			_y = y + rnd.nextInt(_y);
			
			elements[i].setPos(_x, _y);
		}
	}
	
	@Override
	public void setPos(int _x, int _y) {
		super.setPos(_x, _y);
		positionElements();
	}
	
	@Override
	public void setDimension(int width, int height) {
		super.setDimension(width, height);
		positionElements();
	}
	
	private class RoadElement extends Dimensionable implements PaintableArea {
		private Bitmap img;
		
		public RoadElement(Bitmap img) {
			this.img = img;	
			// The element is sized from its image so positionElements can keep it inside the lane.
			setDimension(img.getWidth(), img.getHeight());
		}
		
		@Override
		public void paint(Canvas g) {
			g.drawBitmap(img, x, y, null);
		}
	}
}
