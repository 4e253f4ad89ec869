/*
 * Paints a rectangle from nine bitmaps, clipped to the inherited rectangle: four fixed corners,
 * top and bottom edges tiled horizontally, side edges tiled vertically, and the centre tiled over
 * what remains. The middle band's height comes from the top and bottom centre pieces and its width
 * from the side fills, so the pieces must match in size to line up.
 */
package com.dorridex.utils.ui.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dorridex.utils.graphics.GFX;
import com.dorridex.utils.graphics.PaintableArea;

public class NinePatchImageBG extends Dimensionable implements PaintableArea {

    private Bitmap topLeft, topCenter, topRight, leftFill, centerFill, rightFill, bottomLeft, bottomCenter, bottomRight;

    public NinePatchImageBG(Bitmap topLeft, Bitmap topCenter, Bitmap topRight, Bitmap leftFill, Bitmap centerFill, Bitmap rightFill, Bitmap bottomLeft, Bitmap bottomCenter, Bitmap bottomRight) {
        this.topRight = topRight;
        this.topLeft = topLeft;
        this.topCenter = topCenter;

        this.rightFill = rightFill;
        this.leftFill = leftFill;
        this.centerFill = centerFill;

        this.bottomRight = bottomRight;
        this.bottomCenter = bottomCenter;
        this.bottomLeft = bottomLeft;
    }

    public void paint(Canvas g) {
        g.save(Canvas.CLIP_SAVE_FLAG);

        g.clipRect(x, y, x + width, y + height);

        int curX, curY, rightX;
        curX = x;
        curY = y;
        g.drawBitmap(topLeft, curX, curY, null);
        curX += topLeft.getWidth();
        // The top edge tiles from the end of the top-left corner to where the top-right corner
        // starts: x=0, width=200 and 16-wide corners give 16..184.
        rightX = x + width - topRight.getWidth();
        GFX.fillGraphicsWithImageHorizontal(g, topCenter, curX, rightX, curY);
        curX = rightX;
        g.drawBitmap(topRight, curX, curY, null);

        curX = x;
        curY += topCenter.getHeight();
        // Example: height 100 with 16-high top and bottom edges leaves a 68-high band that starts
        // 16 below the top.
        int fillHeight = height - topCenter.getHeight() - bottomCenter.getHeight();
        GFX.fillGraphicsWithImageVertical(g, leftFill, curY, curY + fillHeight, curX);

        curX += leftFill.getWidth();
        int fillWidth = (width - rightFill.getWidth()) - leftFill.getWidth();
        GFX.fillGraphicsWithImageTiled(g, centerFill, curX, curY, fillWidth, fillHeight);

        curX += fillWidth;
        GFX.fillGraphicsWithImageVertical(g, rightFill, curY, curY + fillHeight, curX);


        curX = x;
        // The bottom pieces are aligned by their lower edge to y+height, each using its own
        // height.
        curY = y + height;
        g.drawBitmap(bottomLeft, curX, curY - bottomLeft.getHeight(), null);

        curX += bottomLeft.getWidth();
        rightX = x + width - bottomRight.getWidth();
        GFX.fillGraphicsWithImageHorizontal(g, bottomCenter, curX, rightX, curY - bottomCenter.getHeight());
        g.drawBitmap(bottomRight, rightX, curY - bottomRight.getHeight(), null);

        g.restore();
    }
}
