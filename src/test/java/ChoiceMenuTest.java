/*
 * Plays the play section from the title through ChoiceMenu and MenuScene screens, checking which
 * closing text each path brings and that the title music starts again afterwards. Helpers wait for
 * the next scene of a kind before pressing keys, and plays() counts the printed play lines so
 * backToTitle can require exactly one more.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 10: the play section.
 */
public class ChoiceMenuTest
{
	/** Enter the play section from the title. */
	private static void play()
	{
		Play.menu();
		Play.choose( 0 );
	}

	/** Choose an option of the next ChoiceMenu, or an item of the next menuA or menuB. */
	private static void option( int option )
	{
		Play.next( ChoiceMenu.class );
		Play.choose( option );
	}

	private static void item( int item )
	{
		Play.next( MenuScene.class );
		Play.choose( item );
	}

	/** The closing text shown next, closed with a key. */
	private static String closingText()
	{
		Scene message = Play.next( MessageBox.class );
		Play.choose( 0 );
		return Play.text( message );
	}

	/** Wait for the title after the section, with the music started once more. */
	private static void backToTitle( int plays )
	{
		Play.waitFor( "the title with the music", () -> Play.state() == Play.TITLE && plays() == plays + 1 );
	}

	/**
	 * A limit of -1 keeps trailing empty pieces, so pieces minus one is the number of play lines,
	 * even when the output ends with one.
	 */
	private static int plays() { return Play.out.toString().split( "Sound: playing", -1 ).length - 1; }

	@Test
	public void eachClosingTextComesByItsOwnPathAndTheMusicRestarts() throws Exception
	{
		Play.start();
		Play.intro( true );

		// Text 19: level 3 reached with all three episodes, then option 0; at level 4 option 0 ends.
		int plays = plays();
		play();
		Play.next( ChoiceMenu.class );
		// The heading and the episodes left are drawn.
		for ( int y : new int[] { MainCanvas.screenHeight / 5, MainCanvas.screenHeight * 2 / 5 } )
		{
			boolean drawn = false;
			for ( int x=0; x < MainCanvas.screenWidth; x++ )
			{
				// A row counts as drawn if any pixel on it is not black, the colour the menu fills
				// with.
				drawn |= Play.pixel( x, y ) != 0;
			}
			assertTrue( drawn );
		}
		for ( int level=0; level < 3; level++ )
		{
			option( 0 );
			item( 0 );
		}
		option( 0 );
		assertEquals( FontUtil.getText( 19 ), closingText() );
		// At level 4, option 0 ends the section, so the title follows with no further choice.
		option( 0 );
		backToTitle( plays );

		// Text 18: level 3 reached after an episode was spent through menuA, then option 0.
		plays = plays();
		play();
		option( 1 );
		item( 0 );
		for ( int level=0; level < 3; level++ )
		{
			option( 0 );
			item( 0 );
		}
		option( 0 );
		assertEquals( FontUtil.getText( 18 ), closingText() );
		backToTitle( plays );

		// Text 20: option 3 once more than there are episodes; up from the first option wraps to it.
		plays = plays();
		play();
		for ( int episode=3; episode >= 0; episode-- )
		{
			Play.next( ChoiceMenu.class );
			Play.key( -1 );
			Play.choose( 0 );
		}
		assertEquals( FontUtil.getText( 20 ), closingText() );
		backToTitle( plays );
		Play.menu();
		Play.quit();
	}

	@Test
	public void leavingThroughMenuAOrMenuBOrOption2EndsTheSection()
	{
		Play.start();
		Play.intro( true );
		int plays = plays();
		play();
		option( 1 );
		item( 1 );
		backToTitle( plays );

		plays = plays();
		play();
		option( 0 );
		item( 2 );
		backToTitle( plays );

		plays = plays();
		play();
		option( 2 );
		backToTitle( plays );
		Play.menu();
		Play.quit();
	}
}
