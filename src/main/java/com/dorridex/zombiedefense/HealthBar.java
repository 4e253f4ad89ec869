package com.dorridex.zombiedefense;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorridex.utils.graphics.Paintable;
import com.dorridex.utils.ui.controls.Dimensionable;

/**
 * Draws a bar with a border, a red background and a green fill whose width follows currentValue
 * within the min..max range.
 */
public class HealthBar extends Dimensionable  implements Paintable {

    private static final int BORDER_WIDTH = 2;

    private static final int COLOR_BG = 0xFFFF0000;

    private static final int COLOR_BORDER = 0xFFFFFFFF;

    private static final int COLOR_HP_FILL = 0xFF00BE00;

    private Paint paint;

    private int min = 0;

    private int max = 100;

    private int currentValue = 100;

    public HealthBar() {
        paint = new Paint();
    }

    public void paint(Canvas g) {
        paint.setStyle(Paint.Style.FILL);

        // draw border rect
        paint.setColor(COLOR_BORDER);
        // The border is a full filled rectangle. The background and fill are drawn over it, inset
        // by BORDER_WIDTH, so this call must come first to leave a 2 px frame.
        g.drawRect(x, y, x + width, y + height, paint);

        // draw bg
        int minX = x + BORDER_WIDTH;
        int maxX = x + width - BORDER_WIDTH;
        int maxY = y + height - BORDER_WIDTH;
        paint.setColor(COLOR_BG);
        g.drawRect(minX, y + BORDER_WIDTH, maxX, maxY, paint);

        // draw hp
        if (currentValue > min) {
            paint.setColor(COLOR_HP_FILL);

            // The fraction is (currentValue - min) / (max - min). With x=0, width=104, min=0,
            // max=100 and currentValue=40: minX=2, maxX=102, and hpRight = 2 + 0.4*100 = 42.
            double hpPer = (double) (currentValue - min) / (max - min);
            int hpRight = (int) (minX + hpPer * (maxX - minX));
            g.drawRect(minX, y + BORDER_WIDTH, hpRight, maxY, paint);
        }

    }

    /**
     * @return the minValue
     */
    public int getMinValue() {
        return min;
    }

    /**
     * @param minValue the minValue to set
     */
    public void setMinValue(int minValue) {
        this.min = minValue;
    }

    /**
     * @return the maxValue
     */
    public int getMaxValue() {
        return max;
    }

    /**
     * @param maxValue the maxValue to set
     */
    public void setMaxValue(int maxValue) {
        this.max = maxValue;
    }

    /**
     * @return the currentValue
     */
    public int getCurrentValue() {
        return currentValue;
    }

    /**
     * @param currentValue the currentValue to set
     */
    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }
}
