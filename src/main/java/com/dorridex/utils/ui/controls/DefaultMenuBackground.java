/*
 * Paints a menu background: the background bitmap centred in the inherited rectangle, then one
 * corner bitmap copied to the four corners of the visible background area, mirrored or rotated to
 * face each corner. Both bitmaps are loaded by name through JarDynamicResourceLoader in the
 * constructor, and paint clips to the rectangle so nothing spills outside it. getWidth and
 * getHeight report the background bitmap's size rather than the size set through setDimension.
 */
package com.dorridex.utils.ui.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.graphics.GFX;
import com.dorridex.utils.graphics.PaintableArea;

public class DefaultMenuBackground extends Dimensionable implements PaintableArea {
    private Bitmap bgImg = null;
    private Bitmap cornerImg = null;
    public static final String default_background = "menu_bg.png";
    public static final String default_corner = "corner.png";

    public DefaultMenuBackground() {
        this(default_background, default_corner);
    }

    /**
     * An exception while loading leaves the field null, and paint checks each field before drawing
     * it; a failure on the background image also skips loading the corner.
     */
    public DefaultMenuBackground(String background, String corner) {
        try {
            bgImg = JarDynamicResourceLoader.getImage(background);
            cornerImg = JarDynamicResourceLoader.getImage(corner);
        } catch (Exception ex) {

        }
    }

    @Override
    public void paint(Canvas g) {
        // Saving before clipRect lets the restore at the end drop this clip, so later painting on
        // the same canvas is not confined to this rectangle.
        g.save(Canvas.CLIP_SAVE_FLAG);

        g.clipRect(x, y, x + width, y + height);
        if (bgImg != null) {
            GFX.drawImageCenterRegion(g, bgImg, x, y, width, height, false, Color.BLACK);
        }
        if (cornerImg != null) {
            int cornerWidth = cornerImg.getWidth();
            int cornerHeight = cornerImg.getHeight();

            Matrix matrix = new Matrix();

            Bitmap tl = Bitmap.createBitmap(cornerImg, 0, 0, cornerWidth, cornerHeight);
            // Each corner sits at the edge of the centred background image, clamped inside the
            // rectangle: with x=0 and width=400, a 300-wide background gives a left edge of max(0,
            // 200-150)=50, while a 500-wide one gives max(0, -50)=0.
            g.drawBitmap(tl,
                    Math.max(x, x + width / 2 - bgImg.getWidth() / 2),
                    Math.max(y, y + height / 2 - bgImg.getHeight() / 2),
                    null);


            // Mirroring horizontally turns the top-left art into a top-right corner, whose left
            // edge is the right boundary minus cornerWidth.
            matrix.setScale(-1, 1);
            Bitmap tr = Bitmap.createBitmap(cornerImg, 0, 0, cornerWidth, cornerHeight, matrix, true);
            g.drawBitmap(tr,
                    Math.min(x + width, x + width / 2 + bgImg.getWidth() / 2) - cornerWidth,
                    Math.max(y, y + height / 2 - bgImg.getHeight() / 2),
                    null);


            matrix.reset();
            // Rotating by 270 degrees turns the top-left art to face the bottom-left corner.
            matrix.setRotate(270);
            Bitmap bl = Bitmap.createBitmap(cornerImg, 0, 0, cornerWidth, cornerHeight, matrix, true);
            g.drawBitmap(bl,
                    Math.max(x, x + width / 2 - bgImg.getWidth() / 2),
                    Math.min(y + height, y + height / 2 + bgImg.getHeight() / 2) - cornerHeight,
                    null);


            matrix.reset();
            // Mirroring and then rotating by 90 degrees turns the top-left art to face the
            // bottom-right corner.
            matrix.setScale(-1, 1);
            matrix.postRotate(90);
            Bitmap br = Bitmap.createBitmap(cornerImg, 0, 0, cornerWidth, cornerHeight, matrix, true);
            g.drawBitmap(br,
                    Math.min(x + width, x + width / 2 + bgImg.getWidth() / 2) - cornerWidth,
                    Math.min(y + height, y + height / 2 + bgImg.getHeight() / 2) - cornerHeight,
                    null);


        }


        g.restore();
    }

    @Override
    public int getWidth() {
        return bgImg.getWidth();
    }

    @Override
    public int getHeight() {
        return bgImg.getHeight();
    }

}
