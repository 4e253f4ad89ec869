/*
 * Builds and draws one entry of the achievements list. The constructor takes a nonzero number
 * whose sign chooses between the locked and unlocked name, icon and background. paint clips to the
 * entry's bounds, then draws a horizontal background strip, the icon on the left, the name beside
 * it, and the wrapped description in a TextArea below the name. setFont must be called before
 * getPreferredHeight, setDimension, setPos or paint, because each of them reads the font.
 * setDimension and setPos size and place the description box from the icon width and the font
 * height.
 */
package com.dorridex.zombiedefense;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.GFX;
import com.dorridex.utils.graphics.PaintableArea;
import com.dorridex.utils.ui.controls.Dimensionable;
import com.dorridex.utils.ui.controls.TextArea;

import java.io.IOException;

public class Achievement extends Dimensionable implements PaintableArea
{
    /** Achievement image */
    private Bitmap img;

    /** Achievement name and desc */
    private String name, desc;

    /** Font & controls */
    private BMFont font;
    private TextArea txtDesc = new TextArea();

    /** Other constants */
    private static final int SPACE = 2;

    /** Background of the achievement */
    private Bitmap bg;

    public Achievement(int number)
    {
        this.txtDesc.setColorText(0xFFFFFFFF);
        this.txtDesc.setColorFrame(0xFFFF0000);
        this.txtDesc.setScrollbarImg(null);

        try
        {
            // The sign of number selects locked or unlocked, and its absolute value is a 1-based
            // row of ACHIEVEMENTS_LIST, where column 0 holds the name and column 1 the
            // description, so 0 or a value beyond the list length throws.
            String[][] achs = Strings.ACHIEVEMENTS_LIST;

            //if the number is negative, load the locked version of the achievement
            if (number < 0)
            {
                this.name = Strings.LOCKED_ACHIEVEMENT;
                this.desc = achs[Math.abs(number) - 1][1];
            }
            else
            {
                this.name = achs[number - 1][0];
                this.desc = achs[number - 1][1];
            }

            //load img
            if (number < 0)
            {
                // -(number) turns -3 into "locked3.png". A locked entry keeps its real description
                // but shows the shared locked name and the disabled background.
                this.img = JarDynamicResourceLoader.getImage("locked" + -(number) + ".png", false);
                this.bg = JarDynamicResourceLoader.getImage("ach_bg_disabled.png", true);
            }
            else
            {
                this.img = JarDynamicResourceLoader.getImage("ach" + number + ".png", false);
                this.bg = JarDynamicResourceLoader.getImage("ach_bg.png", true);
            }
        }
        catch (IOException e)
        {
        }
    }

    @Override
    public void paint(Canvas g)
    {
        //make sure nothing is drawn outside the achievement
        g.save();
        g.clipRect(x, y, x + width, y + height);

        // Centres the background strip vertically: with height 60 and a 20-pixel-high background,
        // startY is y + 20.
        int startY = y + height / 2 - bg.getHeight() / 2;

        //draw bg
        GFX.fillGraphicsWithImageHorizontal(g, bg, x, (x + width), startY);

        //draw achievement img
        g.drawBitmap(img, x, y + height / 2 - img.getHeight() / 2, null);

        //draw name
        this.font.drawString(g, this.name, x + this.img.getWidth() + SPACE, y + 4, 0xFFFFFFFF, BMFont.LTR);

        //draw desc
        this.txtDesc.paint(g);

        //reset clip
        g.restore();
    }

    /**
     * Get preferred height of achievement
     */
    public int getPreferredHeight()
    {
        // Takes the larger of three and a half font lines and the icon height plus 2. With a
        // 10-pixel font and a 40-pixel icon this gives max(35, 42) = 42.
        return Math.max((int) (this.font.fontHeight() * 3.5), this.img.getHeight() + 2);
    }

    @Override
    public void setDimension(int _width, int _height)
    {
        // The description box gets the width right of the icon and the height below the name line
        // (font height plus 4): width 300, icon 40 and font 10 give 260 by height minus 14. Its
        // text is set only after it is sized.
        super.setDimension(_width, _height);

        //set size of texts
        this.txtDesc.setDimension(width - this.img.getWidth(), height - (this.font.fontHeight() + 4));

        //set text
        this.txtDesc.setText(desc);
    }

    /**
     * Matches setDimension: the description box starts right of the icon and one name line plus 4
     * pixels below the top.
     */
    @Override
    public void setPos(int _x, int _y)
    {
        //call base function
        super.setPos(_x, _y);

        //update text pos
        this.txtDesc.setPos(x + this.img.getWidth(), y + this.font.fontHeight() + 4);
    }

    public Bitmap getImage()
    {
        return this.img;
    }

    public void setImage(Bitmap img)
    {
        this.img = img;
    }

    public void setFont(BMFont font)
    {
        this.font = font;
        // The description box draws with the same font as the name.
        this.txtDesc.setFont(this.font);
    }

    public String getName()
    {
        return this.name;
    }

    public String getDesc()
    {
        return this.desc;
    }
}
