import javax.microedition.lcdui.Graphics;

/**
 * One item per frame of the named sprite sheet. getResult() gives the chosen index after run()
 * returns.
 */
public final class MenuScene extends Scene
{
	/*
	 * Fields
	 */
/*=================================================================================================*/
	
	/** Scene state. */
	private int			state;
	private static final int// Menu state constants.
						STATE_READY		= 1,
						STATE_ANIMATING	= 2,
						STATE_RUNNING	= 3,
						STATE_LEAVING	= 4;

	/** Number of available items. */
	private int			itemCount;
	
	/** Current item. */
	private int			selectedIndex;
	
	/** User wants to finish. */
	private boolean		finished;

	/** Text sprite sheet. */
	private SpriteSheet	menuSprite;

	/** Vertical offset of the menu. */
	private int			menuY;

	/** Set once the menu has been painted for the first time. */
	private boolean		shown;
	
	/** Background clear color. */
	private int			bgColor;

	/*
	 * Constructor
	 */
/*=================================================================================================*/

	public MenuScene( String name, int offset, int backgroundColor ) throws Exception
	{
		// Create menu sprite sheet and compute menu height based on its properties.
		menuSprite = new SpriteSheet( name + ".mbi" );
		itemCount = menuSprite.getFrameCount();
		
		// Compute offset position centered.
		if ( offset >= 0 )
		{
			menuY = offset;
		}
		else
		{
			// A negative offset centers the list: 4 items of height 20 on a 208-pixel screen give
			// (208 - 4 * 23) / 2 = 58. The 3-pixel gap must match paintScene.
			menuY = ( MainCanvas.screenHeight - itemCount * ( menuSprite.getFrameHeight( 0 ) + 3 ) ) / 2;
		}
		bgColor = backgroundColor;

		// Initialize status.
		state = STATE_READY;
	}

	/** Just free resources and leave. */
	public final void dispose()
	{
		if ( menuSprite != null )
		{
			menuSprite.dispose();
			menuSprite = null;
		}
		// After this, load() returns at once, paintScene draws no items and getResult() returns
		// -1.
		state = STATE_LEAVING;
	}

	/*
	 * Scene state machine.
	 */
/*=================================================================================================*/
	
	protected final void load() throws Exception
	{
		if ( state == STATE_READY )
		{
			// Move in and wait for user selection.
			active = true;
			// Waits until a paint has actually run, so keys are ignored until the menu is on
			// screen.
			enterTransition();

			// Menu actions handling.
			state = STATE_RUNNING;
			do
			{
				requestRepaint();
				GameUtil.sleep( 50 );
			}
			while ( !finished );

			// Return to the ready state so the menu may be reused.
			state = STATE_READY;
		}
	}

	/** 
	 * Move the menu in for selection. 
	 */
	private void enterTransition()
	{
		// Menu entrance effect.
		state = STATE_ANIMATING;
		// Selection restarts at the first item on every run.
		selectedIndex = 0;
		finished = false;
		shown = false;
		do
		{
			repaintNow();
			GameUtil.sleep( 50 );
		}
		while ( !shown );
	}
	
	/*
	 * Central public interface - Call only when scene not running, i.e. after run() return.
	 */
/*=================================================================================================*/
	
	/** Current action. */
	public final int getResult()
	{
		if ( state == STATE_READY )
		{
			// -1 while the menu runs or after dispose().
			return selectedIndex;
		}
		return -1;
	}

	/*
	 * Scene painting.
	 */
/*=================================================================================================*/
	
	protected final void paintScene( Graphics g, boolean redraw )
	{
		// Clear background.
		if ( bgColor >= 0 )
		{
			// A negative color skips clearing, so scenes below show through. The main menu uses -1
			// over the title.
			g.setColor( bgColor );
			g.fillRect( 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight );
		}

		// Paint menu.
		switch ( state )
		{
			case STATE_ANIMATING:
				// Set by paintScene; enterTransition polls it.
				shown = true;
				break;

			case STATE_RUNNING:
				int y = menuY;
				for ( int i=0; i < itemCount; i++ )
				{
					// The selected item shakes.
					int fx = 0, fy = 0;
					if ( i == selectedIndex )
					{
						fx = GameUtil.randomRange( -2, 2 );
						// The selected item jitters by -2 to 2 pixels horizontally and 0 to 1
						// vertically.
						fy = GameUtil.randomRange( 0, 1 );
					}
					menuSprite.drawFrame( g, i, MainCanvas.centerX + fx, y + fy, Graphics.TOP | Graphics.HCENTER, 0 );
					// Same 3-pixel gap as the centering in the constructor.
					y += menuSprite.getFrameHeight( i ) + 3;
				}
				break;

			default:
				break;
		}
	}

	/*
	 * Input handling.
	 */
/*=================================================================================================*/
	
	protected final void onKeyPressed( int keyCode, int action )
	{
		if ( state == STATE_RUNNING )
		{
			// Movement between menu items.
			if ( action == 0 )
			{
				// Up from the first item wraps to the last; down from the last wraps to the first.
				if ( --selectedIndex < 0 )
				{
					selectedIndex = itemCount - 1;
				}
			}
			if ( action == 1 )
			{
				if ( ++selectedIndex == itemCount )
				{
					selectedIndex = 0;
				}
			}
			
			// Action key, soft keys or an unmapped key finish the menu.
			if ( action == 8 || keyCode == -6 || keyCode == -7 || keyCode == -1 )
			{
				// remapKey returns -1 for keys with no direction, so those keys also confirm the
				// current item.
				finished = true;
			}
		}
	}
	
	protected final void onKeyReleased( int keyCode, int action )
	{
	}
}
