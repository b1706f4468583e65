import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Core of the game, where graphics are drawn and input events handled.
 */
public final class MainCanvas extends FullCanvas
{
	/*
	 * Fields
	 */
/*=================================================================================================*/

	/**
	 * MainCanvas instance.
	 */
	private static MainCanvas	instance;

	/** Screen width and height, and screen center. */
	public static int			screenWidth,
								screenHeight,
								centerX,
								centerY;

	/** Screen repainting state. */
	private static boolean		needsFullRedraw;

	/** Stack of active scenes. Topmost on the stack is the one which receives events. */
	private static Scene[]		sceneStack;

	/** Stack height. */
	private static int			sceneCount;

	/** Optional background image for the canvas. */
	private static Image		background;

	/** Background image rendering mode. The image is only drawn in mode 0. */
	private static int			backgroundMode;

	/*
	 * Midlet state handling
	 */
/*=================================================================================================*/
	
	/**
	 * Initialize resources.
	 */
	public static final void initialize() throws Exception
	{
		// Must run before show(), push() or any repaint call. Screen size and center are read once
		// here and never updated.
		instance = new MainCanvas();
		screenWidth = instance.getWidth();
		centerX = screenWidth / 2;
		screenHeight = instance.getHeight();
		centerY = screenHeight / 2;
		// Scenes nest at most 10 deep; an eleventh push throws ArrayIndexOutOfBoundsException.
		sceneStack = new Scene[ 10 ];
		sceneCount = 0;
		background = null;
		needsFullRedraw = true;
	}
	
	/**
	 * Make this canvas the current display.
	 */
	public static final void show()
	{
		Display.getDisplay( AppControl.instance ).setCurrent( instance );
	}
	
	/**
	 * Service to push, pop and redraw scenes.
	 */
	public static final void push( Scene scene ) { sceneStack[ sceneCount++ ] = scene; }
	/**
	 * Removes the topmost entry by count alone, so pushes and pops have to pair up in strict
	 * nesting order.
	 */
	public static final void pop() { sceneCount--; }
	public static final void requestRepaint() { instance.repaint(); }
	public static final void repaintNow()
	{
		instance.repaint();
		// serviceRepaints() blocks until the pending paint has run, so the frame is on screen when
		// this returns.
		instance.serviceRepaints();
	}

	/*
	 *	MIDP event handling
	 */
/*=================================================================================================*/
	
	/**
	 * Application pause notification. Forces a full redraw.
	 */
	protected final void hideNotify()
	{
		// Screen contents may be lost while hidden, so the next paint asks every scene for a full
		// redraw.
		needsFullRedraw = true;
	}
	
	/**
	 * Application resume notification.
	 */
	protected final void showNotify()
	{
	}
	
	/**
	 * Paint method. Background is drawn first, then every active scene from bottom to top, using
	 * the provided graphics.
	 */
	public final void paint( Graphics graphics )
	{
		// Scenes narrow the clip while painting, so each paint starts again from the whole screen.
		graphics.setClip( 0, 0, screenWidth, screenHeight );

		// Draw the background image in mode 0.
		if ( background != null && backgroundMode == 0 )
		{
			graphics.drawImage( background, 0, 0, Graphics.TOP | Graphics.LEFT );
		}
		
		// Draw scenes from the stack.
		for ( int i=0; i < sceneCount; i++ )
		{
			// Inactive scenes keep their stack slot but are not drawn. Active scenes above them
			// still paint on top.
			if ( sceneStack[ i ].isActive() )
			{
				sceneStack[ i ].paintScene( graphics, needsFullRedraw );
			}
		}

		// Cleared only after every scene has seen the flag in this pass.
		needsFullRedraw = false;
	}
	
	/**
	 * Key event handling.
	 */
	public final void keyPressed( int keyCode ) { if ( sceneCount > 0 && sceneStack[ sceneCount - 1 ].isActive() ) sceneStack[ sceneCount - 1 ].onKeyPressed( remapKey( keyCode ), keyToAction( keyCode ) ); }
	/**
	 * Both handlers deliver keys only to the topmost scene, and only while it is active. Otherwise
	 * the key is dropped.
	 */
	public final void keyReleased( int keyCode ) { if ( sceneCount > 0 && sceneStack[ sceneCount - 1 ].isActive() ) sceneStack[ sceneCount - 1 ].onKeyReleased( remapKey( keyCode ), keyToAction( keyCode ) ); }

	/**
	 * Soft keys and number keys pass through; other keys are mapped to their game action, or -1.
	 */
	private int remapKey( int keyCode )
	{
		// These negative codes and the keypad keys reach scenes unchanged; scenes test -5, -6 and
		// -7 directly.
		switch ( keyCode )
		{
			// Soft keys.
			case -7:
			case -6:
			case -5:
			case KEY_POUND:
			case KEY_NUM0:
			case KEY_NUM1:
			case KEY_NUM2:
			case KEY_NUM3:
			case KEY_NUM4:
			case KEY_NUM5:
			case KEY_NUM6:
			case KEY_NUM7:
			case KEY_NUM8:
			case KEY_NUM9:
			case KEY_STAR:			return keyCode;
			default:
				switch ( getGameAction( keyCode ) )
				{
					case DOWN:		return Canvas.DOWN;
					case LEFT:		return Canvas.LEFT;
					case RIGHT:		return Canvas.RIGHT;
					case UP:		return Canvas.UP;
					// -1 for any key with no direction. Menus and message boxes treat -1 as a
					// closing key.
					default:		return -1;
				}
		}
	}
	
	/**
	 * Convert a key to a direction code: 0 up, 1 down, 2 left, 3 right, 4 to 7 diagonals and
	 * 8 action. Keys without a direction are returned unchanged.
	 */
	private int keyToAction( int keyCode )
	{
		// Keypad digits act as a direction pad, with 5 meaning the same as FIRE and the GAME keys.
		// Pound, star and 0 keep their key codes, which lie outside 0 to 8.
		switch ( keyCode )
		{
			case KEY_POUND:
			case KEY_STAR:
			case KEY_NUM0:			return keyCode;
			case KEY_NUM1:			return 4;
			case KEY_NUM2:			return 0;
			case KEY_NUM3:			return 5;
			case KEY_NUM4:			return 2;
			case KEY_NUM5:			return 8;
			case KEY_NUM6:			return 3;
			case KEY_NUM7:			return 6;
			case KEY_NUM8:			return 1;
			case KEY_NUM9:			return 7;
			default:
				switch ( getGameAction( keyCode ) )
				{
					case Canvas.DOWN:	return 1;
					case Canvas.LEFT:	return 2;
					case Canvas.RIGHT:	return 3;
					case Canvas.UP:		return 0;
					case Canvas.FIRE:
					case Canvas.GAME_A:
					case Canvas.GAME_B:
					case Canvas.GAME_C:
					case Canvas.GAME_D:	return 8;
					default:			return keyCode;
				}
		}
	}
}
