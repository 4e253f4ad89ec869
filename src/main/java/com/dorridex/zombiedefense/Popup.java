/*
 * Shows a timed notification card: an icon in a framed square beside wrapped text. Everything is
 * rendered once into an offscreen bitmap, which is then drawn with a fading-in alpha. Callers
 * construct it and call setDimension to allocate that bitmap and its canvas. show then renders
 * into it and starts two shared-Timer tasks: one closes the popup after POPUP_TIME of unpaused
 * counting, and one raises the paint alpha. While the popup is up, each input event goes to the
 * GameController, preceded by setPassAction. close notifies the listener at most once.
 */
package com.dorridex.zombiedefense;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorridex.utils.ActionListener;
import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.KeyListener;
import com.dorridex.utils.RMSParams;
import com.dorridex.utils.ScreenCloseListener;
import com.dorridex.utils.Timer;
import com.dorridex.utils.TimerTask;
import com.dorridex.utils.TouchListener;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.Paintable;
import com.dorridex.utils.graphics.PaintableArea;
import com.dorridex.utils.ui.controls.Button;
import com.dorridex.utils.ui.controls.Dimensionable;
import com.dorridex.utils.ui.controls.NinePatchImageBG;
import com.dorridex.utils.ui.controls.TextArea;

import java.io.IOException;

public class Popup extends Dimensionable implements Paintable, TouchListener, KeyListener, ActionListener {

    /**
     * Popup kinds, stored in type and read back with getType; this class never branches on them.
     */
    public static final int GRUNT_ZOMBIE = 0;
    public static final int BRUTE_ZOMBIE = 1;
    public static final int DOG_ZOMBIE = 2;
    public static final int COMMANDER_ZOMBIE = 3;
    public static final int LORD_ZOMBIE = 4;
    public static final int BOMBER_ZOMBIE = 5;
    public static final int BUY_SHOTGUN = 6;
    public static final int BUY_FLAME = 7;
    public static final int UPGRADE_DEFENSE = 8;
    public static final int HEALTH = 9;
    public static final int UNUSED_FLAME = 12;
    public static final int UNUSED_SHOTGUN = 10;
    public static final int UNUSED_GRENADE = 11;
    /**
     * Shared by every Popup instance through setRms.
     */
    private static RMSParams rms = null;
    private int type;
    /**
     * Stored and returned by getDelay only; the display time here comes from POPUP_TIME.
     */
    private int delay;
    private long startTime;
    /**
     * Paint used only to carry the fade-in alpha when the offscreen bitmap is blitted.
     */
    private Paint p;
    private String text;
    /**
     * Counted by the close task, which adds 30 on each unpaused run. Closing therefore comes after
     * 94 such runs, since 93*30 = 2790 < 2800 and 94*30 = 2820.
     */
    private static final int POPUP_TIME = 2800;
    //continut
    private Bitmap pic;
    private PaintableArea imgBg;
    private PaintableArea square;
    private TextArea description;
    /**
     * Offscreen image that show renders the whole card into; paint only blits it.
     */
    private Bitmap popup;
    private ScreenCloseListener listener;
    private boolean closed;
    private Canvas canvas;
    private GameController gameC;

    public int getDelay() {
        return delay;
    }

    public int getType() {
        return type;
    }

    public static void setRms(RMSParams rms) {
        Popup.rms = rms;
    }

    public Bitmap getPic() {
        return pic;
    }

    public synchronized void close() {
        // closed is set only when a listener exists. A close attempted before
        // setScreenClosedListener therefore leaves the popup open to a later close. The method is
        // synchronized because the Timer task may call it too.
        if (closed == false) {
            if (listener != null) {
                closed = true;
                listener.screenClosed(this);
            }
        }
    }
    //pus pt a fi inregistrate evenimentele
    //dar nu sa se execute

    public void activateAction(Button sender) {
        // Each handler below calls setPassAction on the controller and then forwards the same
        // event unchanged, in that order.
        gameC.setPassAction();
        gameC.activateAction(sender);
    }

    public void keyPressed(int keycode, int gameAction) {
        gameC.setPassAction();
        gameC.keyPressed(keycode, gameAction);
    }

    public void keyReleased(int keycode, int gameAction) {
        gameC.setPassAction();
        gameC.keyReleased(keycode, gameAction);
    }

    public void keyRepeated(int keycode, int gameAction) {
        gameC.setPassAction();
        gameC.keyRepeated(keycode, gameAction);
    }

    public void pointerDragged(int x, int y) {
        gameC.setPassAction();
        gameC.pointerDragged(x, y);
    }

    public void pointerPressed(int x, int y) {
        gameC.setPassAction();
        gameC.pointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        gameC.setPassAction();
        gameC.pointerReleased(x, y);
    }

    public void paint(Canvas g) {
        // Draws while holding the lock on p. The content is fixed by show, and the alpha set by
        // the fade task decides how opaque it looks.
        synchronized (p) {
            g.drawBitmap(popup, x, y, p);
        }
    }

    public void setScreenClosedListener(ScreenCloseListener listener) {
        this.listener = listener;
    }

    /**
     * Requires setDimension first, because it draws into popup through canvas. For a 400x100
     * popup, pic shrinks to 68x60 (17% and 60%). The frame square is 81x72 at x 20, and the
     * description starts at x (int)(1.1*81)+20 = 109.
     */
    public void show() {

        imgBg.setDimension(popup.getWidth(), popup.getHeight());
        imgBg.setPos(0, 0);
        canvas.clipRect(0, 0, popup.getWidth(), popup.getHeight());
        imgBg.paint(canvas);
        pic = Bitmap.createScaledBitmap(pic, (int) (popup.getWidth() * 0.17), (int) (popup.getHeight() * 0.6), false);

        int incX = (int) (pic.getWidth() * 1.2);
        int incY = (int) (pic.getHeight() * 1.2);
        square.setDimension(incX, incY);

        // imgPos centres the icon vertically. The square is raised by half its extra height so it
        // wraps the icon evenly: 50-30 = 20, then 20-(72-60)/2 = 14.
        float imgPos = popup.getHeight() / 2 - pic.getHeight() / 2;
        square.setPos((int) (popup.getWidth() * 0.05), (int) (imgPos - (square.getHeight() - pic.getHeight()) / 2));
        square.paint(canvas);
        canvas.drawBitmap(pic, square.getX() + (square.getWidth() - pic.getWidth()) / 2, popup.getHeight() / 2 - pic.getHeight() / 2, null);

        // The description's top sits one font line above the card's vertical centre.
        description.setPos((int) (1.1 * incX) + square.getX(), popup.getHeight() / 2 - description.getFont().fontHeight());
        description.paint(canvas);

        // Alpha starts at 0, so nothing shows until the fade task runs.
        p.setAlpha(0);
        startTime = 0;

        // Only unpaused runs are counted, so pausing the game freezes the countdown. When the
        // total reaches POPUP_TIME the task cancels itself before closing.
        Timer.sharedTimer().scheduleTask(new TimerTask(30, true, 30) {

            private int timePassed = 0;

            public void run() {
                if (!gameC.isGamePaused()) {
                    timePassed += 30;
                    if (timePassed >= POPUP_TIME) {
                        this.cancel();
                        close();
                    }
                }

            }
        });

        // Alpha follows easeInQuad of the wall-clock time since fadeStart: 50 + 255*(t/600)^2. For
        // example, t = 300 gives 50 + 63 = 113. Because elapsed is wall-clock, time spent paused
        // still moves the curve, and a pause only skips updates. Once t reaches about 540 the
        // value tops 255, alpha is pinned there and the task cancels.
        Timer.sharedTimer().scheduleTask(new TimerTask(0, true, 20) {

            private int alpha = 40;
            private long fadeStart = (int) System.currentTimeMillis();

            public void run() {

                int elapsed;

                if (!gameC.isGamePaused()) {
                    elapsed = (int) (System.currentTimeMillis() - fadeStart);
                    int newAlpha = easeInQuad(elapsed, 50, 255, 600);
                    if (newAlpha > 255) {
                        p.setAlpha(255);
                        this.cancel();
                    } else {
                        p.setAlpha(newAlpha);
                    }
                }
            }

            private int easeOutCubic(float t, int b, int c, int d) {
                t = t / d;
                return (int) (c * (t) * t * t + b);
            }

            // Quadratic ease-in from b at t = 0 to b+c at t = d; with the arguments above, 50 up
            // to 305.
            private int easeInQuad(float t, int b, int c, int d) {
                t = t / d;
                return (int) (c * (t) * t + b);
            }

            private int easeOutQuad(float t, int b, int c, int d) {
                t = t / d;
                return (int) (-c * t * (t - 2) + b);
            }
        });

    }

    public void setPos(int _x, int _y) {
        super.setPos(_x, _y);
    }

    /**
     * Uses the constructor's pic, before show rescales it, to make the description the card width
     * minus twice the icon width. It allocates a fresh ARGB_8888 offscreen bitmap and canvas,
     * replacing any earlier ones.
     */
    public void setDimension(int _width, int _height) {
        super.setDimension(_width, _height);

        description.setDimension(width - (pic.getWidth() * 2), height);
        popup = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(popup);
        description.setText(text);
    }

    public Popup(Bitmap pic, String text, int type, int delay, GameController gameController) {
        super();
        this.type = type;
        this.delay = delay;
        this.gameC = gameController;
        p = new Paint();
        p.setStyle(Paint.Style.FILL);
        this.text = text;
        this.pic = pic;

        // Two nine-patch sets are loaded: one for the card background and one for the icon frame.
        // If a load throws, the exception is caught, and any background not yet built stays null.
        try {
            Bitmap imgTopLeft = JarDynamicResourceLoader.getImage("popup_top_left.png");
            Bitmap imgTopCenter = JarDynamicResourceLoader.getImage("popup_top_middle.png");
            Bitmap imgTopRight = JarDynamicResourceLoader.getImage("popup_top_right.png");
            Bitmap imgMiddleLeft = JarDynamicResourceLoader.getImage("popup_middle_left.png");
            Bitmap imgMiddleCenter = JarDynamicResourceLoader.getImage("popup_center.png");
            Bitmap imgMiddleRight = JarDynamicResourceLoader.getImage("popup_middle_right.png");
            Bitmap imgBottomLeft = JarDynamicResourceLoader.getImage("popup_bottom_left.png");
            Bitmap imgBottomCenter = JarDynamicResourceLoader.getImage("popup_bottom_middle.png");
            Bitmap imgBottomRight = JarDynamicResourceLoader.getImage("popup_bottom_right.png");
            imgBg = new NinePatchImageBG(imgTopLeft, imgTopCenter, imgTopRight, imgMiddleLeft, imgMiddleCenter, imgMiddleRight, imgBottomLeft,
                    imgBottomCenter, imgBottomRight);
            imgTopLeft = JarDynamicResourceLoader.getImage("square_top_left.png");
            imgTopCenter = JarDynamicResourceLoader.getImage("square_top_middle.png");
            imgTopRight = JarDynamicResourceLoader.getImage("square_top_right.png");
            imgMiddleLeft = JarDynamicResourceLoader.getImage("square_middle_left.png");
            imgMiddleCenter = JarDynamicResourceLoader.getImage("square_center.png");
            imgMiddleRight = JarDynamicResourceLoader.getImage("square_middle_right.png");
            imgBottomLeft = JarDynamicResourceLoader.getImage("square_bottom_left.png");
            imgBottomCenter = JarDynamicResourceLoader.getImage("square_bottom_middle.png");
            imgBottomRight = JarDynamicResourceLoader.getImage("square_bottom_right.png");
            square = new NinePatchImageBG(imgTopLeft, imgTopCenter, imgTopRight, imgMiddleLeft, imgMiddleCenter, imgMiddleRight,
                    imgBottomLeft, imgBottomCenter, imgBottomRight);

        } catch (IOException ioe) {
        }
        description = new TextArea();
        closed = false;
        description = new TextArea();
        description.setFont(BMFont.getFont("textnormal"));
        description.setColorText(0xFFFFFFFF);
    }
}
