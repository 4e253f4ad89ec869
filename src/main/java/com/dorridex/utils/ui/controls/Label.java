/*
 * Draws one line of bitmap-font text, an optional icon beside it and an optional background, all
 * clipped to the label's rectangle. Text width and font height are measured when the font or text
 * is set. setAlignment turns those sizes, the alignment bits and the text direction into cached
 * drawing coordinates. It runs only from setPos, setDimension, the two alignment setters and
 * setDirection, so text, font and icon must be set before one of those calls for the cached
 * position to match them.
 */
package com.dorridex.utils.ui.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dorridex.utils.Utils;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.PaintableArea;

public class Label extends Dimensionable implements PaintableArea {

    public static final int TEXT_NORMAL = 0;
    public static final int TEXT_GRADIANT = 1;
    public static final int TEXT_SHADED = 2;
    public static final int TEXT_INLINE = 3;
    // alignment bits: 1 horizontal centre, 4 left, 8 right, 2 vertical centre, 16 top, 32 bottom
    protected int hAlign = Utils.HCENTER;
    protected int vAlign = Utils.VCENTER;
    protected BMFont font;
    protected int textColor;
    protected int textColor2;
    protected int selectedTextColor;
    protected int textDirection;
    private String text = "";
    private Bitmap icon;
    protected PaintableArea bg = null;
    private int textDecoration = TEXT_NORMAL;
    /**
     * Cached origin from setAlignment, at the point where reading starts: the text's left edge for
     * LTR and its right edge for RTL, because setAlignment adds strWidth in RTL instead of
     * subtracting it.
     */
    int drawingX, drawingY;
    int strWidth, strHeight;
    /**
     * Vertical offset of the icon from drawingY, so the icon is centred on or bottom-aligned with
     * the text line.
     */
    int iconYAdd = 0;

    public Label(String text) {
        this();
        this.text = text;
    }

    public Label() {
        // Height stays -1 until setDimension gives the label a size.
        height = -1;
        icon = null;
    }

    @Override
    public void paint(Canvas g) {
        // Divisor for the icon's horizontal shift: with no text, an LTR icon moves left by half
        // its width so it centres on the text origin; with text, it moves by its full width so it
        // ends where the text starts.
        int imageDivOffset = 2;

        g.save(Canvas.CLIP_SAVE_FLAG);

        g.clipRect(x, y, x + width, y + height);
        if (!text.equals("")) {
            imageDivOffset = 1;
        }

        if (bg != null) {
            bg.paint(g);
        }
        // Any decoration value other than the three listed falls to plain drawString with a single
        // colour.
        switch (textDecoration) {
            case TEXT_GRADIANT:
                font.drawStringGradiant(g, text, drawingX, drawingY, textColor, textColor2, textDirection);
                break;
            case TEXT_SHADED:
                font.drawStringShaded(g, text, drawingX, drawingY, textColor, textColor2, textDirection);
                break;
            case TEXT_INLINE:
                font.drawStringInline(g, text, drawingX, drawingY, textColor, textColor2, textDirection);
                break;
            default:
                font.drawString(g, text, drawingX, drawingY, textColor, textDirection);
        }
        if (icon != null) {
            // Example: LTR text with drawingX=50 and a 16-wide icon puts the icon's left edge at
            // 34, directly before the text.
            g.drawBitmap(icon, drawingX + (textDirection == BMFont.LTR ? -icon.getWidth() / imageDivOffset : icon.getWidth() / imageDivOffset), drawingY + iconYAdd, null);
        }


        g.restore();

    }

    private void setAlignment() {
        drawingX = x;
        drawingY = y;
        // The LEFT bit wins over the others, and HCENTER is checked before RIGHT; with none of the
        // three set, drawingX stays at x.
        if ((hAlign & Utils.LEFT) == 0) {
            if ((hAlign & Utils.HCENTER) != 0) {
                // Example: x=0, width=100 and strWidth=40 in LTR give 50-20=30, the left edge of
                // the centred text.
                drawingX += width >> 1;
                drawingX += (textDirection == BMFont.LTR ? -strWidth / 2 : strWidth / 2);
            } else if ((hAlign & Utils.RIGHT) != 0) {
                // In RTL the icon's width is kept free at the right edge; in LTR the text's left
                // edge ends up strWidth in from the right.
                drawingX += width + (icon != null && textDirection == BMFont.RTL ? -icon.getWidth() : 0);
                drawingX += (textDirection == BMFont.LTR ? -strWidth : 0);
            }
        } else {
            // Left alignment reserves the icon's width before LTR text, and in RTL moves the
            // origin to the text's right edge.
            drawingX += (textDirection == BMFont.LTR ? 0 : strWidth) + (icon != null && textDirection == BMFont.LTR ? icon.getWidth() : 0);
        }

        iconYAdd = 0;
        // The TOP bit wins, then VCENTER is checked before BOTTOM; with none set, drawingY stays
        // at y and iconYAdd at 0.
        if ((vAlign & Utils.TOP) == 0) {
            if ((vAlign & Utils.VCENTER) != 0) {
                // Example: height=40 and strHeight=20 put the text 10 below y, and a 10-high icon
                // gets iconYAdd=10-5=5, centring it on the line.
                drawingY += (height >> 1) - (strHeight >> 1);
                iconYAdd = (strHeight >> 1) - ((icon != null ? icon.getHeight() : 0) >> 1);
            } else if ((vAlign & Utils.BOTTOM) != 0) {
                drawingY += height - strHeight;
                iconYAdd = strHeight - (icon != null ? icon.getHeight() : 0);
            }
        }
    }

    /**
     *
     * @param align alignment of text within the label
     */
    public void setHorizontalAlignment(int align) {
        hAlign = align;
        setAlignment();
    }

    /**
     *
     * @param align vertical align of test within the label
     */
    public void setVerticalAlignment(int align) {
        vAlign = align;
        setAlignment();
    }

    public void setFont(BMFont _font) {
        font = _font;
        // strWidth is measured only for non-null text, while strHeight depends on the font alone.
        if (text != null) {
            strWidth = font.stringWidth(text);
        }
        strHeight = font.fontHeight();
    }

    public BMFont getFont() {
        return font;
    }

    public void setBackground(PaintableArea _bg) {
        bg = _bg;
        // Pushes the label's current bounds into the background so both paint the same rectangle;
        // setPos and setDimension keep it in step afterwards.
        if (bg != null) {
            bg.setPos(x, y);
            bg.setDimension(width, height);
        }

    }

    @Override
    public void setPos(int _x, int _y) {
        super.setPos(_x, _y);

        if (bg != null) {
            bg.setPos(x, y);
        }

        setAlignment();
    }

    @Override
    public void setDimension(int width, int height) {
        // The super call comes first so that setAlignment below sees the new width and height.
        super.setDimension(width, height);

        if (bg != null) {
            bg.setDimension(width, height);
        }
        setAlignment();
    }

    public void setDirection(int dir) {
        textDirection = dir;
        setAlignment();
    }

    /**
     * @return the textColor
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * @param textColor the textColor to set
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * @return the selectedTextColor
     */
    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    /**
     * @param selectedTextColor the selectedTextColor to set
     */
    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
        // With no font yet, measuring waits until setFont, which measures the current text.
        if (font != null) {
            if (text != null) {
                strWidth = font.stringWidth(text);
            }
            strHeight = font.fontHeight();
        }
    }

    /**
     * @return the icon
     */
    public Bitmap getIcon() {
        return icon;
    }

    /**
     * @param icon the icon to set
     */
    public void setIcon(Bitmap icon) {
        // The icon's width and height affect placement only on the next setAlignment run.
        this.icon = icon;
    }

    /**
     * @return the textColor2
     */
    public int getTextColor2() {
        return textColor2;
    }

    /**
     * @param textColor2 the textColor2 to set
     */
    public void setTextColor2(int textColor2) {
        this.textColor2 = textColor2;
    }

    /**
     * @return the textDecoration
     */
    public int getTextDecoration() {
        return textDecoration;
    }

    /**
     * @param textDecoration the textDecoration to set
     */
    public void setTextDecoration(int textDecoration) {
        this.textDecoration = textDecoration;
    }

    /**
     * @return the textDirection
     */
    public int getTextDirection() {
        return textDirection;
    }
}
