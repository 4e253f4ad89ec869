/*
 * Shows a message box with a background, a gradient header line, an optional close button, a
 * TextArea body and a row of buttons, and routes key and touch input among them. Closing is
 * reported to a ScreenCloseListener, and the close button reaches close through activateAction.
 * doLayout places the body below the header and sizes the background and the close button; it runs
 * on setPos, setDimension, setTextArea and setFontBig. The close images, showCloseButton, padding
 * and closeBtnPos must therefore be set before those calls. setButtons places its buttons once,
 * using the position and size current at that call.
 */
package com.dorridex.utils.ui.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.dorridex.utils.ActionListener;
import com.dorridex.utils.KeyListener;
import com.dorridex.utils.ScreenCloseListener;
import com.dorridex.utils.TouchListener;
import com.dorridex.utils.Utils;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.PaintableArea;

public class MessageBox implements KeyListener, TouchListener, PaintableArea, ActionListener {

    public static final int CLOSE_BUTTON_OUT = 0;
    public static final int CLOSE_BUTTON_IN = 1;
    /**
     * ID of the internal close button; activateAction ignores the sender, so any button reporting
     * to this box closes it.
     */
    private static final int CLOSE_ID = 0;
    private ScreenCloseListener listener = null;
    private BMFont fontBig;
    private BMFont font;
    private PaintableArea background;
    private String headerText;
    private TextArea textArea;
    private int height, width;
    private int x, y;
    private Bitmap closeImgUp = null;
    private Bitmap closeImgPressed = null;
    private boolean showCloseButton = false;
    private int headerTextDirection = 0;
    private int padding;
    private int closeBtnPos = CLOSE_BUTTON_OUT;
    private Button closeBtn = new Button(CLOSE_ID);
    private Button leftButton;
    private Button rightButton;
    private Button[] buttons;

    public MessageBox() {
        closeBtn.setListener(this);
    }

    /**
     * Closing only notifies the listener, if one is set; the box does nothing else itself.
     */
    private void close() {
        if (listener != null) {
            listener.screenClosed(this);
        }
    }

    public void keyPressed(int keycode, int gameAction) {
        // Soft-key presses go to the left or right button with DPAD_CENTER as the game action, so
        // the button reacts as if selected; all other keys go to the text area.
        if (leftButton != null && Utils.isSKLeft(keycode)) {
            leftButton.keyPressed(keycode, KeyEvent.KEYCODE_DPAD_CENTER);
        } else if (rightButton != null && Utils.isSKRight(keycode)) {
            rightButton.keyPressed(keycode, KeyEvent.KEYCODE_DPAD_CENTER);
        } else {
            textArea.keyPressed(keycode, gameAction);
        }



    }

    public void keyReleased(int keycode, int gameAction) {
        if (leftButton != null && Utils.isSKLeft(keycode)) {
            leftButton.keyReleased(keycode, KeyEvent.KEYCODE_DPAD_CENTER);
        } else if (rightButton != null && Utils.isSKRight(keycode)) {
            rightButton.keyReleased(keycode, KeyEvent.KEYCODE_DPAD_CENTER);
        } else if (showCloseButton && (
                gameAction == KeyEvent.KEYCODE_DPAD_CENTER
                || gameAction == KeyEvent.KEYCODE_ENTER
                || Utils.isBackKey(keycode))) {
            close();
        } else {
            textArea.keyReleased(keycode, gameAction);
        }
    }

    /**
     * Repeats always go to the text area, soft keys included.
     */
    public void keyRepeated(int keycode, int gameAction) {
        textArea.keyRepeated(keycode, gameAction);
    }

    public void pointerDragged(int x, int y) {
        // The close button and every button receive each drag, while the text area receives only
        // drags inside its bounds.
        if (showCloseButton) {
            closeBtn.pointerDragged(x, y);
        }
        if (Utils.pointInRect(x, y, textArea.getX(), textArea.getY(), textArea.getWidth(), textArea.getHeight())) {
            textArea.pointerDragged(x, y);
        }

        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].pointerDragged(x, y);
            }
        }
    }

    public void pointerPressed(int x, int y) {
        // A press inside the text area is not also offered to the close button, but the button row
        // always sees it.
        if (Utils.pointInRect(x, y, textArea.getX(), textArea.getY(), textArea.getWidth(), textArea.getHeight())) {
            textArea.pointerPressed(x, y);
        } else if (showCloseButton) {
            closeBtn.pointerPressed(x, y);
        }

        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].pointerPressed(x, y);
            }
        }
    }

    public void pointerReleased(int x, int y) {
        if (showCloseButton) {
            closeBtn.pointerReleased(x, y);
        }
        if (Utils.pointInRect(x, y, textArea.getX(), textArea.getY(), textArea.getWidth(), textArea.getHeight())) {
            textArea.pointerReleased(x, y);
        }
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].pointerReleased(x, y);
            }
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setDimension(int _width, int _height) {
        width = _width;
        height = _height;
        doLayout();

    }

    public void setPos(int _x, int _y) {
        x = _x;
        y = _y;
        doLayout();
    }

    private void doLayout() {
        if (textArea != null) {
            // The body starts padding below the top, plus one line of the header font when one is
            // set: y=100, padding=8 and a 20-high font give 128.
            textArea.setPos(x + padding, y + padding
                    + (fontBig != null ? fontBig.fontHeight() : 0));
        }
        if (background != null) {
            background.setPos(x, y);
            background.setDimension(width, height);
        }

        if (showCloseButton) {

            // With a pressed image, the close button uses image backgrounds for the normal,
            // focused and down states; without one, the up image becomes a plain icon.
            if (closeImgPressed != null) {

                closeBtn.setNormalBackground(new PaintableImageBG(closeImgUp, PaintableImageBG.MODE_CENTERED));
                closeBtn.setFocusedBackground(new PaintableImageBG(closeImgUp, PaintableImageBG.MODE_CENTERED));
                closeBtn.setDownBackground(new PaintableImageBG(closeImgPressed, PaintableImageBG.MODE_CENTERED));
            } else {
                closeBtn.setIcon(closeImgUp);
            }
            // The button size follows the up image, so closeImgUp must be set whenever
            // showCloseButton is true.
            closeBtn.setDimension(closeImgUp.getWidth(), closeImgUp.getHeight());
            if (closeBtnPos == CLOSE_BUTTON_OUT) {

                // Outside mode straddles the top-right border, centred horizontally padding in
                // from the right edge and vertically on the top edge: x=0, width=300, padding=10
                // and a 32x32 image give (274, -16).
                closeBtn.setPos(x + width - padding - closeBtn.getWidth() / 2,
                        y - (closeImgPressed != null ? closeImgPressed : closeImgUp).getHeight() / 2);
            } else {
                // Inside mode keeps the button fully within the right edge, half the padding below
                // the top.
                closeBtn.setPos(x + width - padding - closeBtn.getWidth(),
                        y + padding / 2);
            }


        }

    }

    public void paint(Canvas g) {
        if (background != null) {
            background.paint(g);
        }
        // The header is centred horizontally in fixed ARGB colours a few pixels below the top;
        // with a pressed close image it also moves down to line up with that image's vertical
        // centre. paint needs headerText and fontBig to be set.
        fontBig.drawStringGradiant(g, headerText,
                x + (width / 2) - (fontBig.stringWidth(headerText) / 2),
                y + 4 + 1 + (closeImgPressed != null ? closeImgPressed.getHeight() / 2 - fontBig.fontHeight() / 2 : 0),
                0xFFD4A017, 0xFFFFFFFF, headerTextDirection);

        // Painting in this order puts the body and the buttons above the close button where they
        // overlap.
        if (showCloseButton) {
            closeBtn.paint(g);
        }
        textArea.paint(g);

        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].paint(g);
            }
        }
    }

    public BMFont getFont() {
        return font;
    }

    public void setFont(BMFont font) {
        this.font = font;
    }

    public void setScreenClosedListener(ScreenCloseListener listener) {
        this.listener = listener;
    }

    public void setTextArea(TextArea body) {
        this.textArea = body;
        doLayout();
    }

    public void setTextHeader(String header) {
        headerText = header;
    }

    public void setFontBig(BMFont fontBig) {
        this.fontBig = fontBig;
        // Passing the current text area back in reruns doLayout, so the body moves below the new
        // header height.
        setTextArea(textArea);
    }

    public void setCloseImgPressed(Bitmap closeImgPressed) {
        this.closeImgPressed = closeImgPressed;
    }

    public void setCloseImgUp(Bitmap closeImgUp) {
        this.closeImgUp = closeImgUp;
    }

    public void setBorderFillImg(Bitmap borderFillImg) {
    }

    public void setBorderCornerImg(Bitmap borderCornerImg) {
    }

    public Bitmap getBgImage() {
        return null;
    }

    public void setBgImage(Bitmap bgImage) {
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public void setHeaderTextDirection(int headerTextDirection) {
        this.headerTextDirection = headerTextDirection;

    }

    /**
     * @return the buttons
     */
    public Button[] getButtons() {
        return buttons;
    }

    /**
     * @param buttons the buttons to set
     */
    public void setButtons(Button[] buttons) {
        this.buttons = buttons;

        // Buttons are laid out from the centre leftwards with a 3-pixel gap, using each button's
        // own width: two 60-wide buttons with x=0 and width=300 land at 150 and 87, so index 0 is
        // right of index 1. All of them sit padding above the bottom edge.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setPos(
                    x + width / 2
                    + (int) ((buttons.length / 2f - (i + 1)) * buttons[i].getWidth()) + (int) ((buttons.length / 2f - (i + 1)) * 3),
                    y + height - padding - buttons[i].getHeight());
        }
    }

    public void setLeftButton(Button btn) {
        leftButton = btn;
    }

    public void setRightButton(Button btn) {
        rightButton = btn;
    }

    /**
     * Every button that reports to this box closes it, whatever the sender.
     */
    public void activateAction(Button sender) {
        close();
    }

    /**
     * @return the background
     */
    public PaintableArea getBackground() {
        return background;
    }

    /**
     * @param background the background to set
     */
    public void setBackground(PaintableArea background) {
        // The new background gets the box's bounds only at the next doLayout.
        this.background = background;
    }

    /**
     * @return the padding
     */
    public int getPadding() {
        return padding;
    }

    /**
     * @param padding the padding to set
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * @return the closeBtnPos
     */
    public int getCloseBtnPos() {
        return closeBtnPos;
    }

    /**
     * @param closeBtnPos the closeBtnPos to set
     */
    public void setCloseBtnPos(int closeBtnPos) {
        this.closeBtnPos = closeBtnPos;
    }

    /**
     * @return the text area
     */
    public TextArea getTextArea() {
        return textArea;
    }
}
