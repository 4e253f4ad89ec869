/*
 * Paints a rectangle filled with bgColor, then a one-pixel outline in borderColor over the same
 * bounds. Both use the Dimensionable position and size read at paint time.
 */
package com.dorridex.zombiedefense;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorridex.utils.graphics.PaintableArea;
import com.dorridex.utils.ui.controls.Dimensionable;

public class SimpleBorderPaintable extends Dimensionable implements PaintableArea {

    private int bgColor;
    private int borderColor;
    private Paint p = new Paint();

    public SimpleBorderPaintable() {
        super();
    }

    public SimpleBorderPaintable(int bgColor, int borderColor) {
        this();
        this.bgColor = bgColor;
        this.borderColor = borderColor;
    }

    public void paint(Canvas g) {
        int right = getX() + getWidth();
        int bottom = getY() + getHeight();

        // The single Paint is shared, so colour and style are reset before each draw; the fill
        // must come before the stroke to keep the border on top.
        p.setColor(bgColor);
        p.setStyle(Paint.Style.FILL);
        g.drawRect(getX(), getY(), right, bottom, p);

        p.setColor(borderColor);
        p.setStyle(Paint.Style.STROKE);
        // The stroke stops at right-1 and bottom-1, which keeps the border inside the area the
        // fill covers.
        g.drawRect(getX(), getY(), right - 1, bottom - 1, p);
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }
}
