import static org.junit.Assert.*;

import java.io.File;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Jobs 2, 5, 6 and 11: the copyright slides, the title screen, the main menu and the error screen;
 * and how a frame is drawn.
 */
public class SpriteSheetTest
{
	@Test
	public void eachCopyrightSlideShowsOnWhiteForAboutTwoSeconds() throws Exception
	{
		Play.start();
		// White at the corner marks the first slide on screen.
		Play.waitFor( "the copyright slides", () -> Play.state() == Play.COPYRIGHT && Play.pixel( 0, 0 ) == 0xFFFFFF );
		long shown = System.currentTimeMillis();
		Play.waitFor( "the intro", () -> Play.state() == Play.INTRO );
		long time = ( System.currentTimeMillis() - shown ) / new SpriteSheet( "copyright.mbi" ).getFrameCount();
		assertTrue( time > 1500 && time < 3000 );
		Play.intro( true );
		Play.menu();
		Play.quit();
	}

	@Test
	public void aKeySlidesTheLowerTitleFrameOutAndTheMenuShowsBelowTheTopOne()
	{
		Play.start();
		Play.intro( true );
		Scene game = Play.scene( 0 );
		assertFalse( (Boolean) Play.get( game, "titleMoveFinished" ) );
		Play.menu();
		assertTrue( (Boolean) Play.get( game, "titleMoveFinished" ) );
		SpriteSheet title = (SpriteSheet) Play.get( game, "titleScreen" );
		// The menu starts 5 pixels below the height of the title sheet's frame 0.
		assertEquals( title.getFrameHeight( 0 ) + 5, Play.get( Play.top(), "menuY" ) );
		Play.quit();
	}

	@Test
	public void theMainMenuMovesAndWrapsAndASoftKeyChooses()
	{
		Play.start();
		Play.intro( true );
		Play.menu();
		Scene menu = Play.top();
		// Up from the first item wraps to the last, exit; down from there wraps to the first.
		Play.key( -1 );
		// Up from item 0 wraps to item 3.
		Play.waitFor( "the last item", () -> (Integer) Play.get( menu, "selectedIndex" ) == 3 );
		Play.key( -2 );
		Play.waitFor( "the first item", () -> (Integer) Play.get( menu, "selectedIndex" ) == 0 );
		Play.key( -1 );
		// Up to exit again; the -7 soft key confirms it without -5.
		Play.key( -7 );
		Play.waitFor( "the end of the game", Play::ended );
	}

	@Test
	public void aSheetThatCannotBeReadEndsInTheErrorScreenUntilAKey() throws Exception
	{
		// The title sheet is found on the test class path as a file so it can be renamed out of
		// reach.
		File sheet = new File( AppControl.class.getResource( "/titleScreen.mbi" ).toURI() ), hidden = new File( sheet.getPath() + ".hidden" );
		assertTrue( sheet.renameTo( hidden ) );
		try
		{
			Play.start();
			Play.waitFor( "the intro", () -> Play.state() == Play.INTRO );
			Play.key( -5 );
			// Confirming the intro loads the title sheet, which fails, and GameFlow reaches STOP
			// with blue at the corner.
			Play.waitFor( "the error screen", () -> Play.state() == Play.STOP && Play.pixel( 0, 0 ) == 0x0000FF );
		}
		finally
		{
			// Restored in finally so later tests find the sheet even if the wait failed.
			hidden.renameTo( sheet );
		}
		// The music started by the intro still plays on the error screen; the key below ends the
		// game and stops it.
		assertTrue( Play.music() );
		Play.key( -5 );
		Play.waitFor( "the end of the game", Play::ended );
		assertFalse( Play.music() );
	}

	@Test
	public void drawFrameDrawsTheFramesRectangleWhereTheAnchorSays() throws Exception
	{
		Play.start();
		// Frame 0 is red, frame 1 green and 20 x 10, and the rest of the image blue.
		SpriteSheet sheet = new SpriteSheet( "frames.mbi" );
		Image image = Image.createImage( 100, 100 );
		Graphics g = image.getGraphics();
		// Frame 1 is 20 x 10: centred on 50, 50 it covers x 40 to 59 and y 45 to 54; at the top it
		// covers y 0 to 9, and at the bottom, anchored at 100, y 90 to 99.
		sheet.drawFrame( g, 1, 50, 50, Graphics.HCENTER | Graphics.VCENTER, 0 );
		sheet.drawFrame( g, 1, 50, 0, Graphics.HCENTER | Graphics.TOP, 0 );
		sheet.drawFrame( g, 1, 50, 100, Graphics.HCENTER | Graphics.BOTTOM, 0 );
		int[] rgb = new int[ 100 * 100 ];
		image.getRGB( rgb, 0, 100, 0, 0, 100, 100 );
		// Inside each rectangle, then two pixels beyond each of its sides.
		int[][] green = { { 50, 50 }, { 42, 47 }, { 57, 52 }, { 50, 5 }, { 50, 95 } },
			white = { { 37, 50 }, { 62, 50 }, { 50, 42 }, { 50, 57 }, { 50, 12 }, { 50, 87 }, { 37, 5 }, { 62, 95 } };
		for ( int[] p : green )
		{
			assertEquals( 0x00FF00, rgb[ p[ 1 ] * 100 + p[ 0 ] ] & 0xFFFFFF );
		}
		for ( int[] p : white )
		{
			// A new mutable image is white, so white means drawRegion left that pixel alone.
			assertEquals( 0xFFFFFF, rgb[ p[ 1 ] * 100 + p[ 0 ] ] & 0xFFFFFF );
		}
		Play.intro( true );
		Play.menu();
		Play.quit();
	}
}
