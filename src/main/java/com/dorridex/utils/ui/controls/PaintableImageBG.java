/*
 * Paints one bitmap over the inherited rectangle, either centred through GFX.drawImageCenterRegion
 * with a transparent fill or tiled; any mode other than MODE_CENTERED tiles. Painting is narrowed
 * to where the rectangle overlaps the canvas's current clip, and that clip is restored afterwards.
 */
package com.dorridex.utils.ui.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.dorridex.utils.graphics.GFX;
import com.dorridex.utils.graphics.PaintableArea;

public class PaintableImageBG extends Dimensionable implements PaintableArea {

    private Bitmap img;
    private int mode;

    /**
     * image will be tiled over the rect
     */
    public static final int MODE_TILED = 1;
    /**
     * image will be centered in the rect
     */
    public static final int MODE_CENTERED = 2;

    public PaintableImageBG() {
    }

    public PaintableImageBG(Bitmap img, int mode) {
        setImage(img);
        setImageMode(mode);
    }

    @Override
    public void paint(Canvas g) {
        // The existing clip is read before saving, so the new clip can be computed as its overlap
        // with this rectangle.
        Rect r = g.getClipBounds();
        int _x = r.left,
                _y = r.top;
        int _width = r.right - r.left,
                _height = r.bottom - r.top;

        g.save(Canvas.CLIP_SAVE_FLAG);
        // clipRect takes left, top, right and bottom, and each right or bottom works out to
        // min(x+width, clip right): a rectangle spanning 0..100 with a clip of 50..200 gives
        // 50..100.
        g.clipRect(
                Math.max(x, _x),
                Math.max(y, _y),
                Math.max(x, _x) + Math.min(x + width, _x + _width) - Math.max(x, _x),
                Math.max(y, _y) + Math.min(y + height, _y + _height) - Math.max(y, _y)
                );
        if (mode == MODE_CENTERED) {
            GFX.drawImageCenterRegion(g, img, x, y, width, height, false, Color.TRANSPARENT);
        } else {
            GFX.fillGraphicsWithImageTiled(g, img, x, y, width, height);
        }
        g.restore();
    }

    /**
     * @return the imageMode
     */
    public int getImageMode() {
        return mode;
    }

    /**
     * @param imageMode the imageMode to set
     */
    public void setImageMode(int imageMode) {
        this.mode = imageMode;
    }

    /**
     * @return the img
     */
    public Bitmap getImage() {
        return img;
    }

    /**
     * @param img the img to set
     */
    public void setImage(Bitmap img) {
        this.img = img;
    }

}
