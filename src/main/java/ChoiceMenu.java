/*
 * Shows a level heading, the number of episodes left and four option texts, and blocks in load
 * until a key confirms the highlighted option, which the caller then reads with getSelection. The
 * key handler and the repaint loop share selectedIndex and finished: the handler changes them and
 * the loop redraws from them every 50 ms.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The play section's choice: the level's heading, the episodes left and four options, texts 11 to
 * 14. getSelection() gives the confirmed option after run() returns.
 */
public final class ChoiceMenu extends Scene
{
	/*
	 * Fields
	 */
/*=================================================================================================*/

	/** Level, 0 to 4; text 6 + levelChoice is its heading. */
	private int			levelChoice;

	/** Episodes left. */
	private int			episodeCount;

	/** Current option. */
	private int			selectedIndex;

	/** User confirmed an option. */
	private boolean		finished;

	/*
	 * Constructor
	 */
/*=================================================================================================*/

	public ChoiceMenu( int levelChoice, int episodeCount ) throws Exception
	{
		this.levelChoice = levelChoice;
		this.episodeCount = episodeCount;
		// Wraps the heading in place in FontUtil's shared text table, so every later drawText of
		// that index draws it wrapped to the screen width.
		FontUtil.prepareText( 6 + levelChoice, MainCanvas.screenWidth );
	}

	/*
	 * Scene state machine.
	 */
/*=================================================================================================*/

	protected final void load() throws Exception
	{
		// Marks the scene as taking input; the loop then repaints about every 50 ms until
		// onKeyPressed sets finished, so the shaking selection is redrawn even without keys.
		active = true;
		do
		{
			requestRepaint();
			GameUtil.sleep( 50 );
		}
		while ( !finished );
	}

	/** Confirmed option, 0 to 3. */
	public final int getSelection() { return selectedIndex; }

	/*
	 * Scene painting.
	 */
/*=================================================================================================*/

	protected final void paintScene( Graphics g, boolean redraw )
	{
		g.setColor( 0x000000 );
		g.fillRect( 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight );
		FontUtil.drawText( g, MainCanvas.centerX, MainCanvas.screenHeight / 5, Graphics.VCENTER | Graphics.HCENTER, 6 + levelChoice );
		// The count is a number, not a text index, so it goes through drawString directly.
		FontUtil.drawString( g, MainCanvas.centerX, MainCanvas.screenHeight * 2 / 5, Graphics.VCENTER | Graphics.HCENTER, String.valueOf( episodeCount ) );
		int y = MainCanvas.centerY;
		for ( int i=0; i < 4; i++ )
		{
			// The selected option shakes, as in MenuScene.
			int fx = 0, fy = 0;
			if ( i == selectedIndex )
			{
				fx = GameUtil.randomRange( -2, 2 );
				fy = GameUtil.randomRange( 0, 1 );
			}
			FontUtil.drawText( g, MainCanvas.centerX + fx, y + fy, Graphics.TOP | Graphics.HCENTER, 11 + i );
			// Options stack one font height plus 3 pixels apart, starting at the screen centre.
			y += FontUtil.getFontHeight() + 3;
		}
	}

	/*
	 * Input handling.
	 */
/*=================================================================================================*/

	protected final void onKeyPressed( int keyCode, int action )
	{
		// Up and down move between options and wrap.
		if ( action == 0 && --selectedIndex < 0 )
		{
			// Up from option 0 decrements to -1 and wraps to 3.
			selectedIndex = 3;
		}
		if ( action == 1 && ++selectedIndex == 4 )
		{
			// Down from option 3 increments to 4 and wraps to 0.
			selectedIndex = 0;
		}
		// Action key, soft keys or an unmapped key confirm, as in MenuScene.
		if ( action == 8 || keyCode == -6 || keyCode == -7 || keyCode == -1 )
		{
			// Only sets the flag; load sees it on its next pass and returns, leaving selectedIndex
			// as the answer.
			finished = true;
		}
	}

	protected final void onKeyReleased( int keyCode, int action )
	{
	}
}
