/*
 * Axis-aligned rectangle with corner x, y and size dx, dy, plus an overlap test.
 */
package com.dorridex.utils;

public class Rect {

	public int x, y, dx, dy;

	public static void setRect(Rect r, int _x, int _y, int _dx, int _dy) {
		r.x = _x;
		r.y = _y;
		r.dx = _dx;
		r.dy = _dy;
	}

	public static Rect makeRect(int _x, int _y, int _dx, int _dy) {
		Rect r = new Rect();
		r.x = _x;
		r.y = _y;
		r.dx = _dx;
		r.dy = _dy;
		return r;
	}

	/**
	 * Rectangles only touching edges, such as x 0..10 and 10..20, span 20, which is not under 20,
	 * so they don't collide.
	 */
	public static boolean rectColide(Rect r1, Rect r2) {
		return ((Math.max(r1.x + r1.dx, r2.x + r2.dx) - Math.min(r1.x, r2.x) < (r1.dx + r2.dx)) && (Math
				.max(r1.y + r1.dy, r2.y + r2.dy)
				- Math.min(r1.y, r2.y) < (r1.dy + r2.dy)));
	}

}
