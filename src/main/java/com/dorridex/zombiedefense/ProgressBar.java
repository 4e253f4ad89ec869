/*
 * Draws a horizontal bar from two bordered rectangles: a full-size outline box, and a fill box
 * inset one pixel whose width is progress percent of the inner width. setPos and setDimension keep
 * both boxes in step with the bar. In auto-increment mode each paint advances progress by one and
 * wraps past 100 back to 0.
 */
package com.dorridex.zombiedefense;

import android.graphics.Canvas;

import com.dorridex.utils.graphics.PaintableArea;
import com.dorridex.utils.ui.controls.Dimensionable;

public class ProgressBar extends Dimensionable implements PaintableArea {

    private SimpleBorderPaintable outline;
    private SimpleBorderPaintable fill;
    private boolean autoIncrement = false;
    private int outlineColor = 0xFFFFFFFF;
    private int bgColor = 0xFF000000;
    private int fillColor = 0xFFFF0000;
    private int progress = 0;

    public void setDimension(int width, int height) {
        super.setDimension(width, height);
        outline.setDimension(width, height);
        // The inner width is width-2, which leaves room for the one-pixel outline; progress 50 on
        // width 202 gives a fill 100 wide. progress is not clamped, so values above 100 make the
        // fill wider than the inner area.
        fill.setDimension((int) (progress / 100.0f * (width - 2)), height - 2);
    }

    public void setPos(int x, int y) {
        super.setPos(x, y);
        outline.setPos(x, y);
        fill.setPos(x + 1, y + 1);
    }

    public ProgressBar() {
        super();
        this.outline = new SimpleBorderPaintable(bgColor, outlineColor);
        // The fill uses one colour for both background and border, so it paints as a solid block.
        this.fill = new SimpleBorderPaintable(fillColor, fillColor);
    }

    public void paint(Canvas g) {
        outline.paint(g);
        fill.paint(g);
        if (autoIncrement == true) {
            progress++;
            if (progress > 100) {
                progress = 0;
            }
            // The new fill width is applied after this frame is drawn, so it appears on the next
            // paint.
            fill.setDimension((int) (progress / 100.0f * (width - 2)), height - 2);
        }
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        this.outline.setBorderColor(outlineColor);
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        this.fill.setBgColor(fillColor);
        this.fill.setBorderColor(fillColor);
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        this.outline.setBgColor(bgColor);
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public void setAutoIncrement(boolean autoIncrement) {
        this.autoIncrement = autoIncrement;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;

        this.fill.setDimension((int) (progress / 100.0f * (width - 2)), height - 2);
    }
}
