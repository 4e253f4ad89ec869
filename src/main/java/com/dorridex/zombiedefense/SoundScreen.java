/*
 * Asks the player whether to turn sound on, by drawing a centred prompt above two image buttons
 * and setting the midlet's music and sound flags from the one chosen. Key and touch events are
 * routed to the matching button, and the button reports back through activateAction, which sets
 * both flags and then notifies the close listener. Construction loads the images and sizes the
 * buttons. setFont must be called before the first paint, and setDimension places the buttons.
 */
package com.dorridex.zombiedefense;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.dorridex.utils.ActionListener;
import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.KeyListener;
import com.dorridex.utils.ScreenCloseListener;
import com.dorridex.utils.TouchListener;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.PaintableArea;
import com.dorridex.utils.ui.controls.Button;
import com.dorridex.utils.ui.controls.Dimensionable;
import com.dorridex.utils.ui.controls.PaintableImageBG;

import java.io.IOException;

public class SoundScreen extends Dimensionable implements KeyListener, TouchListener, PaintableArea, ActionListener
{
	/**
	 * Button IDs that activateAction switches on; the two must stay distinct.
	 */
	private static final int BTN_YES = 0x00;
	private static final int BTN_NO = 0x01;

	private ZombiesMidlet midlet;
	/**
	 * Null until setScreenClosedListener is called; close() checks for this.
	 */
	private ScreenCloseListener listener;
	private BMFont font;

	private Button btnYes;
	private Button btnNo;
	private Bitmap yesUpImg;
	private Bitmap yesDownImg;
	private Bitmap noUpImg;
	private Bitmap noDownImg;

	public SoundScreen( ZombiesMidlet midlet )
	{
		this.midlet = midlet;
		listener = null;
		// Must run before the buttons are built, because their backgrounds and sizes come from
		// these bitmaps.
		reloadResources();
		btnYes = new Button( BTN_YES );
		btnYes.setListener( this );
		btnYes.setNormalBackground( new PaintableImageBG( yesUpImg, PaintableImageBG.MODE_CENTERED ) );
		btnYes.setDownBackground( new PaintableImageBG( yesDownImg, PaintableImageBG.MODE_CENTERED ) );
		// The button takes the raised image's size, which setDimension later uses to centre it.
		btnYes.setDimension( yesUpImg.getWidth(), yesUpImg.getHeight() );
		btnNo = new Button( BTN_NO );
		btnNo.setListener( this );
		btnNo.setNormalBackground( new PaintableImageBG( noUpImg, PaintableImageBG.MODE_CENTERED ) );
		btnNo.setDownBackground( new PaintableImageBG( noDownImg, PaintableImageBG.MODE_CENTERED ) );
		btnNo.setDimension( noUpImg.getWidth(), noUpImg.getHeight() );
	}

	private void close()
	{
		if( listener != null )
		{
			listener.screenClosed( this );
		}
	}

	@Override
	public void keyPressed( int keycode, int gameAction )
	{
		// Left soft key or D-pad left goes to Yes, and right goes to No. The original game action
		// is replaced with the centre action before the event is forwarded.
		if( com.dorridex.utils.Utils.isSKLeft( keycode ) || gameAction == KeyEvent.KEYCODE_DPAD_LEFT )
		{
			btnYes.keyPressed( keycode, KeyEvent.KEYCODE_DPAD_CENTER );
		}
		else if( com.dorridex.utils.Utils.isSKRight( keycode ) || gameAction == KeyEvent.KEYCODE_DPAD_RIGHT )
		{
			btnNo.keyPressed( keycode, KeyEvent.KEYCODE_DPAD_CENTER );
		}
	}

	@Override
	public void keyReleased( int keycode, int gameAction )
	{
		// Uses the same mapping as keyPressed, so a press and its release reach the same button.
		if( com.dorridex.utils.Utils.isSKLeft( keycode ) || gameAction == KeyEvent.KEYCODE_DPAD_LEFT )
		{
			btnYes.keyReleased( keycode, KeyEvent.KEYCODE_DPAD_CENTER );
		}
		else if( com.dorridex.utils.Utils.isSKRight( keycode ) || gameAction == KeyEvent.KEYCODE_DPAD_RIGHT )
		{
			btnNo.keyReleased( keycode, KeyEvent.KEYCODE_DPAD_CENTER );
		}
	}

	@Override
	public void keyRepeated( int keycode, int gameAction )
	{
		// nothing to do
	}

	@Override
	public void pointerDragged( int posX, int posY )
	{
		// nothing to do
	}

	@Override
	public void pointerPressed( int posX, int posY )
	{
		// Only the button whose rectangle holds the point gets the event. Yes is tested first, so
		// where the two rectangles overlap, Yes wins.
		if( com.dorridex.utils.Utils.pointInRect( posX, posY, btnYes.getX(), btnYes.getY(), btnYes.getWidth(), btnYes.getHeight() ) )
		{
			btnYes.pointerPressed( posX, posY );
		}
		else if( com.dorridex.utils.Utils.pointInRect( posX, posY, btnNo.getX(), btnNo.getY(), btnNo.getWidth(), btnNo.getHeight() ) )
		{
			btnNo.pointerPressed( posX, posY );
		}
	}

	@Override
	public void pointerReleased( int posX, int posY )
	{
		if( com.dorridex.utils.Utils.pointInRect( posX, posY, btnYes.getX(), btnYes.getY(), btnYes.getWidth(), btnYes.getHeight() ) )
		{
			btnYes.pointerReleased( posX, posY );
		}
		else if( com.dorridex.utils.Utils.pointInRect( posX, posY, btnNo.getX(), btnNo.getY(), btnNo.getWidth(), btnNo.getHeight() ) )
		{
			btnNo.pointerReleased( posX, posY );
		}
	}

	@Override
	public void paint( Canvas g )
	{
		// Centres the prompt. For example, with height 320 and fontHeight 20, the text starts 150
		// below y.
		int _x = ((width - font.stringWidth( Strings.ENABLE_SOUND )) / 2);
		int _y = y + ((height - font.fontHeight()) / 2);
		font.drawString( g, Strings.ENABLE_SOUND, _x, _y, -1, BMFont.LTR );
		btnYes.paint( g );
		btnNo.paint( g );
	}

	@Override
	public void setDimension( int _width, int _height )
	{
		super.setDimension( _width, _height );
		// Centres each button on a quarter line at three quarters of the height. For example, with
		// width 240, height 320 and a button width of 60, Yes goes to (30, 240) and No to (150,
		// 240).
		btnYes.setPos( (width / 4) - (btnYes.getWidth() / 2), (height * 3) / 4 );
		btnNo.setPos( ((3 * width) / 4) - (btnNo.getWidth() / 2), (_height * 3) / 4 );
	}

	public void setScreenClosedListener( ScreenCloseListener listener )
	{
		this.listener = listener;
	}

	public void reloadResources()
	{
		try
		{
			yesUpImg = JarDynamicResourceLoader.getImage( "sound_yes_raised.png", false );
			yesDownImg = JarDynamicResourceLoader.getImage( "sound_yes_down.png", false );
			noUpImg = JarDynamicResourceLoader.getImage( "sound_no_raised.png", false );
			noDownImg = JarDynamicResourceLoader.getImage( "sound_no_down.png", false );
		}
		catch( IOException ex )
		{
		}
	}

	public void setFont( BMFont fontBig )
	{
		this.font = fontBig;
	}

	@Override
	public void activateAction( Button sender )
	{
		// An ID other than the two constants matches no case and does nothing.
		switch( sender.getID() )
		{
			case SoundScreen.BTN_YES:
				// Music and sound effects are always switched together, never separately, before
				// the screen closes.
				midlet.setMusic( true );
				midlet.setSound( true );
				close();
				break;
			case SoundScreen.BTN_NO:
				midlet.setMusic( false );
				midlet.setSound( false );
				close();
				break;
		}
	}
}
