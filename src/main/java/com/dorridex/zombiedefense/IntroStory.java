/*
 * Shows an intro text that scrolls upward under a title header, with a Skip button at the bottom,
 * and tells a ScreenCloseListener when it is dismissed. setDimension lays out the text area and
 * button and loads the story text, so it must run before the first paint. Each paint draws the
 * background, the header lines, the clipped text and the button, then moves the text up, so the
 * scroll speed follows the paint rate. The centre key, or a touch inside the button, drives the
 * button, and its action closes the screen.
 */
package com.dorridex.zombiedefense;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.dorridex.utils.ActionListener;
import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.KeyListener;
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

public class IntroStory extends Dimensionable implements PaintableArea, TouchListener, KeyListener, ActionListener {

    private static final int BTN_SKIP = 0;

    private Timer timer;

    private BMFont font;

    private TextArea txtArea;

    private Button btnSkip;

    private TimerTask scrollTask;

    private static final int SCROLL_INTERVAL = 200;

    private static int SCROLL_DELTA = 2;

    private ScreenCloseListener closeListener;

    private Bitmap bg;

    public IntroStory() {
        Bitmap btnMidNormal = null;
        Bitmap btnLeftNormal = null;
        Bitmap btnRightNormal = null;
        Bitmap btnMidActive = null;
        Bitmap btnLeftActive = null;
        Bitmap btnRightActive = null;

        // A failed load is swallowed and leaves that bitmap null. The button sizing below reads
        // btnLeftActive, btnRightActive and btnMidNormal directly.
        try {
            btnMidNormal = JarDynamicResourceLoader.getImage("btn_raised_mid.png", true);
            btnLeftNormal = JarDynamicResourceLoader.getImage("btn_raised_left.png", true);
            btnRightNormal = JarDynamicResourceLoader.getImage("btn_raised_right.png", true);

            btnMidActive = JarDynamicResourceLoader.getImage("btn_down_mid.png", true);
            btnLeftActive = JarDynamicResourceLoader.getImage("btn_down_left.png", true);
            btnRightActive = JarDynamicResourceLoader.getImage("btn_down_right.png", true);
            bg = JarDynamicResourceLoader.getImage("help_bg.png", true);
        } catch (Exception e) {
        }

        // initialize timer
        timer = Timer.sharedTimer();

        // initialize fonts
        font = BMFont.getFont("text");
        BMFont fontBtn = BMFont.getFont("header");

        // initialize text area
        txtArea = new TextArea();
        txtArea.setFont(font);
        // Provisional position; setDimension replaces it.
        txtArea.setPos(0, (int) (font.fontHeight() * 2.5));
        txtArea.setColorText(0xFFFFFFFF);

        // initialize button
        btnSkip = new Button(BTN_SKIP, Strings.SKIP);
        btnSkip.setListener(this);
        btnSkip.setFont(fontBtn);
        btnSkip.setFocusedBackground(new StretchedTwoSidesBG(btnMidNormal, btnLeftNormal, btnRightNormal));
        btnSkip.setNormalBackground(new StretchedTwoSidesBG(btnMidNormal, btnLeftNormal, btnRightNormal));
        btnSkip.setDownBackground(new StretchedTwoSidesBG(btnMidActive, btnLeftActive, btnRightActive));
        btnSkip.setVerticalAlignment(Utils.VCENTER);
        btnSkip.setHorizontalAlignment(Utils.HCENTER);
        btnSkip.setTextColor(0xFFFFFFFF);
        btnSkip.setSelectedTextColor(0xFF000000);
        // Width is the label width plus the two end-cap widths. Height is the larger of 1.5 font
        // heights and the middle bitmap: with a font height of 20 and a 24-pixel bitmap, max(30,
        // 24) gives 30.
        btnSkip
                .setDimension(fontBtn.stringWidth(btnSkip.getText()) + btnLeftActive.getWidth() + btnRightActive.getWidth(),
                        (int) (Math.max(fontBtn.fontHeight() * 1.5, btnMidNormal.getHeight())));

    }

    public void show() {

    }

    /**
     * Cancels any pending scroll task, then notifies the listener with this screen. Calling it
     * again notifies again.
     */
    public void close() {
        if (scrollTask != null) {
            scrollTask.cancel();
        }
        scrollTask = null;
        if (closeListener != null) {
            closeListener.screenClosed(this);
        }
    }

    public void setScreenCloseListener(ScreenCloseListener screenCloseLisener) {
        this.closeListener = screenCloseLisener;
    }

    /**
     * The text moves up SCROLL_DELTA pixels on every paint with no limit: after 100 paints it sits
     * 200 pixels higher. Only a new setDimension puts it back.
     */
    public void paint(Canvas g) {

        GFX.fillGraphicsWithImageHorizontal(g, bg, x, x + width, y);

        // The title is centred at y = 2, and the company line sits 1.2 font heights down, both in
        // red.
        font.drawString(g, ZombiesMidlet.GAME_NAME + " " + ZombiesMidlet.VERSION,
                x + width / 2 - font.stringWidth(ZombiesMidlet.GAME_NAME + " " + ZombiesMidlet.VERSION) / 2, 2, 0xFFFF0000,
                BMFont.LTR);

        font.drawString(g, ZombiesMidlet.COMPANY_NAME + " " + "\u00A9",
                x + width / 2 - font.stringWidth(ZombiesMidlet.COMPANY_NAME + " " + "\u00A9") / 2,
                (int) (font.fontHeight() * 1.2), 0xFFFF0000, BMFont.LTR);
        // The saved clip is restored after the text is drawn, so the header and button paint
        // unclipped.
        g.save();
        // The clip runs from 2.5 font heights, below the header, to the top of the skip button, so
        // scrolled text is hidden outside that band.
        g.clipRect(txtArea.getX(), (int) (font.fontHeight() * 2.5), txtArea.getX() + txtArea.getWidth(), btnSkip.getY());
        txtArea.paint(g);
        g.restore();

        btnSkip.paint(g);

        // scroll
        txtArea.setPos(txtArea.getX(), txtArea.getY() - SCROLL_DELTA);
    }

    public void keyReleased(int keyCode, int keyAction) {
        // Only key action KEYCODE_DPAD_CENTER reaches the skip button. Other actions are ignored.
        if (keyAction == KeyEvent.KEYCODE_DPAD_CENTER) {
            this.btnSkip.keyReleased(keyCode, keyAction);
        }
    }

    public void keyPressed(int keyCode, int keyAction) {
        if (keyAction == KeyEvent.KEYCODE_DPAD_CENTER) {
            this.btnSkip.keyPressed(keyCode, keyAction);
        }
    }

    public void keyRepeated(int keyCode, int keyAction) {
    }

    public void pointerPressed(int X, int Y) {
        // Touches outside the button's bounds are dropped, so a release outside it never reaches
        // the button.
        if (com.dorridex.utils.Utils.pointInRect(X, Y, btnSkip.getX(), btnSkip.getY(), btnSkip.getWidth(), btnSkip.getHeight())) {
            btnSkip.pointerPressed(X, Y);
        }
    }

    public void pointerDragged(int X, int Y) {
    }

    public void pointerReleased(int X, int Y) {
        if (com.dorridex.utils.Utils.pointInRect(X, Y, btnSkip.getX(), btnSkip.getY(), btnSkip.getWidth(), btnSkip.getHeight())) {
            btnSkip.pointerReleased(X, Y);
        }
    }

    public void setDimension(int width, int height) {
        super.setDimension(width, height);
        // Leaves a margin of one twentieth of the width on each side and starts the text one third
        // down. For a width of 240, the text begins at x + 12 and is 216 wide; the button is then
        // centred on the bottom edge.
        txtArea.setPos(x + this.width / 20, height / 3);
        // The fixed height of 2000 leaves room for the whole story, since the clip in paint
        // decides what shows.
        txtArea.setDimension(width - this.width / 10, 2000);
        txtArea.setText(Strings.INTRO_STORY);

        // update button position
        btnSkip.setPos(x + (this.width - btnSkip.getWidth()) / 2, this.y + this.height - btnSkip.getHeight());
    }

    public void activateAction(Button sender) {
        switch (sender.getID()) {
            case BTN_SKIP:
                // BTN_SKIP is the only case, so a missing break has no effect.
                close();
        }
    }

}
