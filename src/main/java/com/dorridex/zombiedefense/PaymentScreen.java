/*
 * Presents a purchase prompt: a tiled background, a header image, a block of text and two stacked
 * buttons. The constructor loads the bitmaps. setDimension scales them and builds the text area,
 * and show builds and styles both buttons. paint reads text, buyBtn and cancelBtn with no null
 * checks, so both of those calls must come before the first frame. Key presses, key releases,
 * pointer presses and pointer releases are each rescheduled as a task on the shared Timer. There
 * they move focus between the two buttons or are forwarded to them. The cancel button and the back
 * key close the screen through the registered listener.
 */
package com.dorridex.zombiedefense;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.dorridex.utils.ActionListener;
import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.KeyListener;
import com.dorridex.utils.RMSParams;
import com.dorridex.utils.ScreenCloseListener;
import com.dorridex.utils.Timer;
import com.dorridex.utils.TimerTask;
import com.dorridex.utils.TouchListener;
import com.dorridex.utils.Utils;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.GFX;
import com.dorridex.utils.graphics.PaintableArea;
import com.dorridex.utils.graphics.StretchedTwoSidesBG;
import com.dorridex.utils.ui.controls.Button;
import com.dorridex.utils.ui.controls.Dimensionable;
import com.dorridex.utils.ui.controls.TextArea;

public class PaymentScreen extends Dimensionable implements PaintableArea, TouchListener, KeyListener, ActionListener {

    public static final String RMS_BOUGHT_GAME = "BoughtGame";
    private BMFont fontHeader;
    private BMFont font;
    private BMFont fontButtons;
    private TextArea text;
    private Button buyBtn;
    private Button cancelBtn;
    private ScreenCloseListener listener;
    private RMSParams rms;

    private Bitmap imgBg, imgTop, normalBtnMid, normalBtnLeft, normalBtnRight, pressedBtnMid, pressedBtnLeft, pressedBtnRight;
    private ZombiesMidlet midlet;
    private boolean hasPayed;
    private Handler handler;

    public PaymentScreen(ZombiesMidlet midlet, RMSParams rms) {
        this.midlet = midlet;
        this.rms = rms;

        // A loading exception is caught and ignored here, so any bitmap after the one that failed
        // stays null.
        try {
            imgBg = JarDynamicResourceLoader.getImage("armory_bg.png", true);
            imgTop = JarDynamicResourceLoader.getImage("sell_screen.png");

            normalBtnMid = JarDynamicResourceLoader.getImage("btn_menu_raise_mid.png", true);
            normalBtnLeft = JarDynamicResourceLoader.getImage("btn_menu_raise_left.png", true);
            normalBtnRight = JarDynamicResourceLoader.getImage("btn_menu_raise_right.png", true);
            pressedBtnMid = JarDynamicResourceLoader.getImage("btn_menu_down_mid.png", true);
            pressedBtnLeft = JarDynamicResourceLoader.getImage("btn_menu_down_left.png", true);
            pressedBtnRight = JarDynamicResourceLoader.getImage("btn_menu_down_right.png", true);
        } catch (Exception ex) {
        }
        hasPayed = false;
        // A Handler built with no arguments binds to the Looper of the thread running this
        // constructor, so the screen has to be created on a thread that has one.
        handler = new Handler();
        checkRegistrationStatus();

    }

    private void checkRegistrationStatus() {
    }

    /**
     * The buttons are positioned again on every frame from the current x, y, width and height, so
     * moving or resizing the screen takes effect without calling show again. Example: height 480
     * and button height 40 put buy at y+380 and cancel at y+440, flush with the bottom edge. Both
     * buttons share one width, so centring cancel with buyBtn's width is equivalent.
     */
    public void paint(Canvas g) {
        // Draw order gives the layering: background first, then the header at the screen origin,
        // and the text and buttons last so they sit on top.
        GFX.fillGraphicsWithImageHorizontal(g, imgBg, x, x + width, y);
        g.drawBitmap(imgTop, x, y, null);

        buyBtn.setPos(x + (width - buyBtn.getWidth()) / 2, y + height - (int) (2.5 * buyBtn.getHeight()));
        cancelBtn.setPos(x + (width - buyBtn.getWidth()) / 2, y + height - buyBtn.getHeight());

        text.paint(g);

        buyBtn.paint(g);
        cancelBtn.paint(g);
    }

    public void activateAction(Button sender) {
        // The sender is compared by reference with the two buttons that show created, and any
        // other sender is ignored.
        if (sender == buyBtn) {
            midlet.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });
        } else if (sender == cancelBtn) {
            close();
        }
    }

    public void keyReleased(final int keycode, final int gameAction) {
        Timer.sharedTimer().scheduleTask(new TimerTask(30) {

            public void run() {
                // A back key closes the screen but does not return, so the release is still
                // forwarded afterwards. After show exactly one button is focused, so the else
                // branch reaches cancel whenever buy is not focused.
                if (Utils.isBackKey(keycode)) {
                    close();
                }

                if (buyBtn.isFocused()) {
                    buyBtn.keyReleased(keycode, gameAction);
                } else {
                    cancelBtn.keyReleased(keycode, gameAction);
                }
            }
        });
    }

    public void keyPressed(final int keycode, final int gameAction) {
        Timer.sharedTimer().scheduleTask(new TimerTask(0) {

            public void run() {
                Button fButton, uButton;

                // With only two buttons, whichever one is focused becomes fButton and the other
                // uButton. gameAction 21 and 22 therefore both just swap focus, 23 passes the
                // press to the focused button, and any other value does nothing.
                if (buyBtn.isFocused()) {
                    fButton = buyBtn;
                    uButton = cancelBtn;
                } else {
                    fButton = cancelBtn;
                    uButton = buyBtn;
                }

                switch (gameAction) {
                    case 21:
                        fButton.setFocused(false);
                        uButton.setFocused(true);
                        break;

                    case 22:
                        fButton.setFocused(false);
                        uButton.setFocused(true);
                        break;

                    case 23:
                        fButton.keyPressed(keycode, gameAction);
                        break;
                }
            }
        });
    }

    public void keyRepeated(int keycode, int gameAction) {
    }

    public void pointerPressed(final int x, final int y) {
        Timer.sharedTimer().scheduleTask(new TimerTask(0) {

            public void run() {
                // The parameters shadow the screen's x and y fields, so here they are the touch
                // coordinates. Buy is tested first, cancel only when the point misses buy, and a
                // press outside both is dropped.
                if (Utils.pointInRect(x, y, buyBtn.getX(), buyBtn.getY(), buyBtn.getWidth(), buyBtn.getHeight())) {
                    buyBtn.pointerPressed(x, y);
                } else {
                    if (Utils.pointInRect(x, y, cancelBtn.getX(), cancelBtn.getY(), cancelBtn.getWidth(), cancelBtn.getHeight())) {
                        cancelBtn.pointerPressed(x, y);
                    }
                }
            }
        });
    }

    public void pointerDragged(int x, int y) {
    }

    public void pointerReleased(final int x, final int y) {
        Timer.sharedTimer().scheduleTask(new TimerTask(30) {

            public void run() {
                // A release is forwarded only when it lands on a button that is also focused. This
                // class never changes focus on touch; only show and keyPressed set it.
                if (Utils.pointInRect(x, y, buyBtn.getX(), buyBtn.getY(), buyBtn.getWidth(), buyBtn.getHeight())) {
                    if (buyBtn.isFocused()) {
                        buyBtn.pointerReleased(x, y);
                    }
                } else {
                    if (Utils.pointInRect(x, y, cancelBtn.getX(), cancelBtn.getY(), cancelBtn.getWidth(), cancelBtn.getHeight())
                            && cancelBtn.isFocused()) {
                        cancelBtn.pointerReleased(x, y);
                    }
                }
            }
        });
    }

    /**
     * Must run after setFontButtons and setDimension, because it writes into the text area that
     * setDimension creates and measures the labels with fontButtons. Calling it again replaces
     * both buttons. Both buttons get the height of the left cap and one shared width: the wider
     * label doubled plus both end caps. For example, caps 12 and 12 with labels 30 and 50 wide
     * give 50*2+24 = 124.
     */
    public void show() {
        int btnWidth;
        int btnBgWidth;

        btnWidth = normalBtnLeft.getWidth() + normalBtnRight.getWidth();
        text.setText(Strings.PURCHASE_TEXT);
        buyBtn = new Button(0);
        buyBtn.setText(Strings.BUY);

        cancelBtn = new Button(1);
        cancelBtn.setText(Strings.CANCEL);

        btnWidth = Math.max(fontButtons.stringWidth(buyBtn.getText()), fontButtons.stringWidth(cancelBtn.getText())) * 2
                + btnWidth;

        btnBgWidth = btnWidth;

        // The focused and normal states use the same raised bitmaps, and only the down state uses
        // the pressed set. Each state gets its own StretchedTwoSidesBG instance.
        buyBtn.setFocusedBackground(new StretchedTwoSidesBG(normalBtnMid, normalBtnLeft, normalBtnRight));
        buyBtn.setNormalBackground(new StretchedTwoSidesBG(normalBtnMid, normalBtnLeft, normalBtnRight));
        buyBtn.setDownBackground(new StretchedTwoSidesBG(pressedBtnMid, pressedBtnLeft, pressedBtnRight));
        buyBtn.setListener(this);
        buyBtn.setFont(fontButtons);
        buyBtn.setDirection(0);
        buyBtn.setVerticalAlignment(2);
        buyBtn.setHorizontalAlignment(1);
        buyBtn.setTextColor(0xFFFFFFFF);
        buyBtn.setSelectedTextColor(0xFF000000);
        buyBtn.setDimension(btnBgWidth, normalBtnLeft.getHeight());

        cancelBtn.setFocusedBackground(new StretchedTwoSidesBG(normalBtnMid, normalBtnLeft, normalBtnRight));
        cancelBtn.setNormalBackground(new StretchedTwoSidesBG(normalBtnMid, normalBtnLeft, normalBtnRight));
        cancelBtn.setDownBackground(new StretchedTwoSidesBG(pressedBtnMid, pressedBtnLeft, pressedBtnRight));
        cancelBtn.setListener(this);
        cancelBtn.setFont(fontButtons);
        cancelBtn.setDirection(0);
        cancelBtn.setVerticalAlignment(2);
        cancelBtn.setHorizontalAlignment(1);
        cancelBtn.setTextColor(0xFFFFFFFF);
        cancelBtn.setSelectedTextColor(0xFF000000);
        cancelBtn.setDimension(btnBgWidth, normalBtnLeft.getHeight());

        // Buy starts focused, and the key and pointer handlers rely on this to decide which button
        // is current.
        buyBtn.setFocused(true);
        cancelBtn.setFocused(false);
    }

    public void setFontButtons(BMFont fontButtons) {
        this.fontButtons = fontButtons;
    }

    public void setFontHeader(BMFont fontHeader) {
        this.fontHeader = fontHeader;
    }

    public void setFontItemDesc(BMFont font) {
        this.font = font;
    }

    public void setScreenClosedListener(ScreenCloseListener listener) {
        this.listener = listener;
    }

    public boolean getHasPayed() {
        return hasPayed;
    }

    /**
     * Does nothing when no listener is set. No flag guards it, so each back key or cancel press
     * notifies the listener again.
     */
    private void close() {
        if (listener != null) {
            listener.screenClosed(this);
        }
    }

    /**
     * The text area is rebuilt on every call, which drops text set by an earlier show, so show
     * must follow any resize. imgBg is rescaled only when its size differs. imgTop is always
     * rescaled to full width and (height/5)*2, with the division done first: height 481 gives 96*2
     * = 192.
     */
    public void setDimension(int _width, int _height) {
        super.setDimension(_width, _height);

        // Resize images according to specified dimensions
        if (imgBg.getWidth() != width || imgBg.getHeight() != height) {
            imgBg = Bitmap.createScaledBitmap(imgBg, width, height, true);
        }

        imgTop = Bitmap.createScaledBitmap(imgTop, width, (height / 5) * 2, true);

        text = new TextArea();
        text.setFont(font);
        text.setColorText(0xFFFFFFFF);

        // The text area takes x and y as they stand now, and paint does not move it, so setPos
        // must come before this call. setFontItemDesc must come first too, since font is read
        // here. With width 320, font height 20 and a header 192 tall, the text starts at x+16,
        // y+222. It is 16*19 = 304 wide and two fifths of the height tall.
        text.setPos(x + width / 20, y + (int) (1.5 * font.fontHeight()) + imgTop.getHeight());

        text.setDimension(width / 20 * 19, height * 2 / 5);
    }
}
