/*
 * Shows the achievements as a full screen: a centred gradient title with an underline, a framed
 * scrollable container of Achievement entries, and a close button in the bottom-right corner.
 * loadText rebuilds the container from the manager's yes/no map, and show and reloadResources both
 * call it. Key and touch input goes either to the close button or to the container, and activating
 * the button notifies the ScreenCloseListener if one is set. setFont and setFontBig must be called
 * before setDimension, setPos or show, because layout and entry creation read both fonts.
 */
package com.dorridex.zombiedefense;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.dorridex.utils.ActionListener;
import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.KeyListener;
import com.dorridex.utils.ScreenCloseListener;
import com.dorridex.utils.TouchListener;
import com.dorridex.utils.Utils;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.GFX;
import com.dorridex.utils.graphics.PaintableArea;
import com.dorridex.utils.ui.controls.Button;
import com.dorridex.utils.ui.controls.Dimensionable;
import com.dorridex.utils.ui.controls.PaintableImageBG;
import com.dorridex.utils.ui.controls.ScrollableContainer;

import java.io.IOException;

public class AchievementScreen extends Dimensionable implements PaintableArea,
        TouchListener, KeyListener, ActionListener
{
    /** Bg image */
    private Bitmap bg;

    /** underline imgs */
    private Bitmap underline;

    /** Fonts */
    private BMFont font, fontBig;

    /** Buttons ID*/
    private static final int BTN_CLOSE = 0;

    /** Paddings around the container */
    private static final int HPADDING = 50;
    private static final int VPADDING = 50;

    /** The buttons */
    private Button btnClose;

    /** Close listener */
    private ScreenCloseListener listener;

    /** Achievements container */
    private ScrollableContainer achContainer;


    /**
     * Bounds of the container: setPos sets innerX and innerY, and setDimension sets innerW and
     * innerH.
     */
    private int innerX, innerY, innerW, innerH;

    private AchievementManager achManager;

    /**
     * One Paint is reused for the frame, and its colour and style are set again on every paint.
     */
    private Paint p;

    private boolean paintScrollbars;

    /**
     * Loads the images and builds the container and close button; fonts, size and position are
     * supplied afterwards through the setters.
     */
    public AchievementScreen(AchievementManager achManager)
    {
        this.achManager = achManager;

        //create our paint
        this.p = new Paint();

        //set no listener
        this.listener = null;

        //create the container
        this.achContainer = new ScrollableContainer();

        //load images
        Bitmap closeImgUp = null, closeImgDown = null;
        try
        {
            this.bg = JarDynamicResourceLoader.getImage("help_bg.png", true);
            this.underline = JarDynamicResourceLoader.getImage("underline.png");
            closeImgUp = JarDynamicResourceLoader.getImage("ach_close_up.png");
            closeImgDown = JarDynamicResourceLoader.getImage("ach_close_down.png");

            //set scrollbars image
            this.achContainer.setScrollbarImage(JarDynamicResourceLoader.getImage("scrollbar.png"));
        }
        catch (IOException e)
        {
        }

        //create close button
        this.btnClose = new Button(BTN_CLOSE);
        // The normal and focused states share the up image, so only a press switches the look, to
        // the down image.
        this.btnClose.setNormalBackground(new PaintableImageBG(closeImgUp, PaintableImageBG.MODE_CENTERED));
        btnClose.setFocusedBackground(new PaintableImageBG(closeImgUp, PaintableImageBG.MODE_CENTERED));
        btnClose.setDownBackground(new PaintableImageBG(closeImgDown, PaintableImageBG.MODE_CENTERED));
        // Sizing the button to its up image makes the hit tests in pointerPressed and
        // pointerReleased cover exactly the drawn image.
        this.btnClose.setDimension(closeImgUp.getWidth(), closeImgUp.getHeight());
        this.btnClose.setListener(this);
    }

    /**
     * Close the screen
     */
    private void close()
    {
        // With no listener set, closing does nothing.
        if (this.listener != null)
        {
            this.listener.screenClosed(this);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //               Key & Touch Listeners                                         //
    ///////////////////////////////////////////////////////////////////////////////////
    public void keyPressed(int keycode, int gameAction)
    {
        //fire or back activates the close button
        if (gameAction == KeyEvent.KEYCODE_DPAD_CENTER || Utils.isBackKey(keycode))
        {
            // Back is forwarded as KEYCODE_DPAD_CENTER, so back and KEYCODE_DPAD_CENTER reach the
            // button alike. keyReleased mirrors this so press and release pair up.
            btnClose.keyPressed(keycode, KeyEvent.KEYCODE_DPAD_CENTER);
        }
        else
        {
            // Every other key goes to the container.
            achContainer.keyPressed(keycode, gameAction);
        }
    }

    /**
     * Routes keys the same way as keyPressed, so each release reaches the same target as its
     * press.
     */
    public void keyReleased(int keycode, int gameAction)
    {
        if (gameAction == KeyEvent.KEYCODE_DPAD_CENTER || Utils.isBackKey(keycode))
        {
            btnClose.keyReleased(keycode, KeyEvent.KEYCODE_DPAD_CENTER);
        }
        else
        {
            achContainer.keyReleased(keycode, gameAction);
        }

    }

    /**
     * All repeats go to the container, including fire and back, so holding those keys never
     * repeats on the close button.
     */
    public void keyRepeated(int keycode, int gameAction)
    {
        achContainer.keyRepeated(keycode, gameAction);
    }

    /**
     * Drags outside the container are dropped; none are sent to the button.
     */
    public void pointerDragged(int x, int y)
    {
        if (Utils.pointInRect(x, y, this.achContainer.getX(), this.achContainer.getY(), this.achContainer.getWidth(), this.achContainer.getHeight()))
        {
            this.achContainer.pointerDragged(x, y);
        }

    }

    public void pointerPressed(int x, int y)
    {

        // The container is tested first, so it takes any point that also lies inside the button.
        if (Utils.pointInRect(x, y, this.achContainer.getX(), this.achContainer.getY(), this.achContainer.getWidth(), this.achContainer.getHeight()))
        {
            this.achContainer.pointerPressed(x, y);
        }
        else if (Utils.pointInRect(x, y, this.btnClose.getX(), this.btnClose.getY(), this.btnClose.getWidth(), this.btnClose.getHeight()))
        {
            this.btnClose.pointerPressed(x, y);
        }
    }

    /**
     * A release is routed by its own position, so a press on the button that is released elsewhere
     * never reaches the button's release handler.
     */
    public void pointerReleased(int x, int y)
    {
        if (Utils.pointInRect(x, y, this.achContainer.getX(), this.achContainer.getY(), this.achContainer.getWidth(), this.achContainer.getHeight()))
        {
            this.achContainer.pointerReleased(x, y);
        }
        else if (Utils.pointInRect(x, y, this.btnClose.getX(), this.btnClose.getY(), this.btnClose.getWidth(), this.btnClose.getHeight()))
        {
            this.btnClose.pointerReleased(x, y);
        }
    }

    /**
     * Gets called when a button is activated
     */
    public void activateAction(Button sender)
    {
        // BTN_CLOSE is the only button ID on this screen.
        if (sender.getID() == BTN_CLOSE)
            close();
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //               Dimensionable & Painatble Area                                //
    ///////////////////////////////////////////////////////////////////////////////////
    public void setDimension(int _width, int _height)
    {
        // Both setDimension and setPos place the close button from the current x, y, width and
        // height, so either order of calls ends with it in the bottom-right corner.
        super.setDimension(_width, _height);

        //set inner width
        this.innerW = _width - HPADDING;
        // The height left after the two-line title band, the button and VPADDING: height 480, big
        // font 20 and button 40 give 480 - 40 - 40 - 50 = 350.
        this.innerH = _height - this.fontBig.fontHeight() * 2 - this.btnClose.getHeight() - VPADDING;

        //set ach container dim
        this.achContainer.setDimension(this.innerW, this.innerH);

        this.btnClose.setPos(x + getWidth() - this.btnClose.getWidth(), y + getHeight() - this.btnClose.getHeight());
    }


    public void setPos(int _x, int _y)
    {
        //call base function
        super.setPos(_x, _y);

        // HPADDING is split evenly, 25 pixels on each side. Combined with innerH, the container
        // ends at y + height - button height - 25, which is 25 pixels above the top of the button.
        this.innerX = _x + HPADDING / 2;
        this.innerY = this.fontBig.fontHeight() * 2 + _y + VPADDING / 2;

        //set ach container position
        this.achContainer.setPos(this.innerX, this.innerY);

        //set button position
        this.btnClose.setPos(x + getWidth() - this.btnClose.getWidth(), y + getHeight() - this.btnClose.getHeight());
    }

    public void paint(Canvas g)
    {
        // The background is tiled horizontally across the full width, starting at the top edge.
        GFX.fillGraphicsWithImageHorizontal(g, bg, x, (x + width), y);

        //draw container
        this.achContainer.paint(g);

        // Centres the title: width 320 and a title 120 wide give strX = x + 100.
        int strX = x + (width - this.fontBig.stringWidth(Strings.ACHIEVEMENTS)) / 2;
        // The title sits half a line below the top edge, and the underline is drawn one font
        // height lower.
        int strY = y + this.fontBig.fontHeight() / 2;
        this.fontBig.drawStringGradiant(g, Strings.ACHIEVEMENTS,
                strX, strY,
                0xFFD4A017, 0xFFFFFFFF, BMFont.LTR);

        //draw underline
        GFX.fillGraphicsWithImageTiled(g, this.underline,
                strX,
                strY + this.fontBig.fontHeight(),
                this.fontBig.stringWidth(Strings.ACHIEVEMENTS),
                this.underline.getHeight());

        //draw the close button
        this.btnClose.paint(g);

        // The frame lies 12 pixels outside the container on the left and top and 13 pixels outside
        // on the right and bottom. A container at x 25 and 270 wide gives left 13 and right 308.
        // drawRect takes right and bottom coordinates, not a width and height.
        float left = achContainer.getX() - 12;
        float top = achContainer.getY() - 12;
        float right = achContainer.getWidth() + left + 25;
        float bottom = achContainer.getHeight() + top + 25;
        //draw lines
        this.p.setColor(0xFF99A3C9);
        this.p.setStyle(Paint.Style.STROKE);
        g.drawRect(left, top, right, bottom, this.p);

        //drawScrollBars
        this.paintScrollbars = false;
        if (this.paintScrollbars)
        {
            this.p.setColor(0xFF777777);
            this.p.setStyle(Paint.Style.FILL);

            //LINE
            left = innerW - innerX - 8;
            g.drawRect(left, innerY, left + 2, innerY + innerH, this.p);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //                    Setters && reloading resources                           //
    ///////////////////////////////////////////////////////////////////////////////////

    /**
     * Set the font
     */
    public void setFont(BMFont font)
    {
        // The font is used only for entries created by loadText, so existing entries keep their
        // old font until the next rebuild.
        this.font = font;

    }

    public void setFontBig(BMFont fontBig)
    {
        // setDimension, setPos and paint all read the big font.
        this.fontBig = fontBig;
    }

    /**
     * Sets the screen close listener
     */
    public void setScreenClosedListener(ScreenCloseListener listener)
    {
        //set the listener
        this.listener = listener;
    }

    /**
     * Reloads resources
     */
    public void reloadResources()
    {
        // Reloads only the scrollbar image, then rebuilds the entries; the background, underline
        // and button images loaded in the constructor are kept.
        try
        {
            //set resources for scrollbar
            this.achContainer.setScrollbarImage(JarDynamicResourceLoader.getImage("scrollbar.png"));
        }
        catch (IOException e)
        {
        }

        //reload text
        loadText();
    }

    /**
     * Prepares the screen for showing
     */
    public void show()
    {
        // Rebuilding here makes achievements unlocked since the last visit appear.
        loadText();
    }

    /**
     * Load text
     */
    private void loadText()
    {
        // Clearing first keeps repeated calls from duplicating entries.
        this.achContainer.removeAll();

        Achievement ach;
        // Every index from 1 to the list length must be a key in the manager's map, which
        // AchievementManager fills for 1 to Strings.ACH_COUNT.
        for (int i = 1; i <= Strings.ACHIEVEMENTS_LIST.length; ++i)
        {
            // "no" marks a locked achievement, which is passed as a negative number so the entry
            // loads its locked name, icon and background. Any other stored value shows the
            // unlocked entry.
            if (this.achManager.getAchievements().get(i).equals("no"))
            {
                ach = new Achievement(-i);
            }
            else
            {
                ach = new Achievement(i);
            }
            // The font must be set before sizing, because getPreferredHeight and setDimension both
            // read it.
            ach.setFont(this.font);
            // Width comes from the container's preferred child width, and height from the entry
            // itself.
            ach.setDimension(this.achContainer.getPrefChildWidth(), ach.getPreferredHeight());

            this.achContainer.addChild(ach);
        }
    }
}
