/*
 * Answers the intro's sound question and opens the message and the credits, checking music,
 * scrolling and closing by reading printed output and private fields; then tests wrapText,
 * getTextHeight and drawString directly with the loaded font.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Jobs 3, 4, 7 and 8: the sound choice and the title music, the message and the credits; and the
 * rules of text layout.
 */
public class FontUtilTest
{
	@Test
	public void theIntroChoiceTurnsTheTitleMusicOnOrOff()
	{
		Play.start();
		Play.waitFor( "the intro", () -> Play.state() == Play.INTRO );
		// The yellow line above the question has opened.
		Play.waitFor( "the intro's lines", () -> Play.pixel( 0, MainCanvas.centerY - FontUtil.getFontHeight() * 2 ) == 0xFFFF00 );
		// Right, then left, comes back to the first answer; key 5 confirms it.
		Play.key( -4 );
		Play.key( -3 );
		// Key code 53 is the character '5', which confirms here.
		Play.key( 53 );
		Play.waitFor( "the title", () -> Play.state() == Play.TITLE );
		assertTrue( Play.music() );
		// Loop 0 is what the game passes for its title tune.
		assertTrue( Play.out.toString().contains( "Sound: playing 16 bytes, loop 0" ) );
		Play.menu();
		Play.quit();

		Play.start();
		Play.intro( false );
		Play.menu();
		// With sound refused no play line appears at all, since start cleared out.
		assertFalse( Play.out.toString().contains( "Sound: playing" ) );
		Play.quit();
	}

	@Test
	public void theMessageShowsBetweenYellowLinesScrollsAndCloses() throws Exception
	{
		Play.start();
		Play.intro( true );
		Play.menu();
		Play.choose( 1 );
		Scene message = Play.next( MessageBox.class );
		assertEquals( FontUtil.getText( 5 ), Play.text( message ) );
		// The yellow lines sit half a font height from the top and bottom edges.
		int margin = FontUtil.getFontHeight() / 2;
		Play.waitFor( "the yellow lines", () -> Play.pixel( 0, margin - 1 ) == 0xFFFF00 && Play.pixel( 0, MainCanvas.screenHeight - margin ) == 0xFFFF00 );
		Play.key( -2 );
		// Key -2 drives scrollOffset below zero, scrolling the text up; key -1 then raises it
		// again.
		Play.waitFor( "the text scrolled up", () -> (Integer) Play.get( message, "scrollOffset" ) < 0 );
		int scrolled = (Integer) Play.get( message, "scrollOffset" );
		Play.key( -1 );
		Play.waitFor( "the text scrolled back", () -> (Integer) Play.get( message, "scrollOffset" ) > scrolled );
		Play.choose( 0 );
		Play.waitFor( "the fade-out", () -> (Integer) Play.get( message, "state" ) == 4 );
		Play.waitFor( "the title sliding in", () -> Play.top() == Play.scene( 0 ) && (Boolean) Play.get( Play.scene( 0 ), "titleMoveOut" ) );
		Play.menu();
		Play.quit();
	}

	@Test
	public void theCreditsScrollDownAndBackByThemselvesAndAKeyClosesThem() throws Exception
	{
		Play.start();
		Play.intro( true );
		Play.menu();
		Play.choose( 2 );
		Scene credits = Play.next( MessageBox.class );
		assertEquals( FontUtil.getText( 4 ), Play.text( credits ) );
		int limit = (Integer) Play.get( credits, "scrollLimit" );
		// The limit must be negative, so that the credits can scroll and the checks below have
		// something to watch.
		assertTrue( limit < 0 );
		Play.waitFor( "the end of the credits", () -> (Integer) Play.get( credits, "scrollOffset" ) <= limit );
		// More than 5 pixels back above the limit shows the scroll has turned round without any
		// key.
		Play.waitFor( "the way back", () -> (Integer) Play.get( credits, "scrollOffset" ) > limit + 5 );
		Play.choose( 0 );
		Play.menu();
		Play.quit();
	}

	@Test
	public void textIsWrappedAtSpacesAndLineBreaksAndDrawnLineByLine() throws Exception
	{
		Play.start();
		Play.waitFor( "the fonts", () -> Play.state() == Play.COPYRIGHT );
		Font font = (Font) Play.get( FontUtil.class, "font" );
		// The width is exactly that of "aa bb", so two two-letter words fit on a line and a third
		// does not.
		int width = font.stringWidth( "aa bb" ), height = FontUtil.getFontHeight();
		// As many words as fit go on a line; a wider word stands alone; line breaks stay.
		assertEquals( "aa bb\ncc", FontUtil.wrapText( "aa bb cc", width ) );
		assertEquals( "aa\nbbbbbbbbbb\ncc", FontUtil.wrapText( "aa bbbbbbbbbb cc", width ) );
		// The explicit break stays, and "aa bb" after it fits exactly in the width.
		assertEquals( "aa\naa bb", FontUtil.wrapText( "aa\naa bb", width ) );
		String credits = FontUtil.wrapText( FontUtil.getText( 4 ), 100 );
		String[] lines = credits.split( "\n" );
		for ( String line : lines )
		{
			assertTrue( line, font.stringWidth( line ) <= 100 );
		}
		assertEquals( lines.length * height, FontUtil.getTextHeight( credits ) );
		assertEquals( height, FontUtil.getTextHeight( "aa bb" ) );

		// A block anchored at VCENTER is drawn half its height above y.
		Image image = Image.createImage( 100, 100 );
		Graphics g = image.getGraphics();
		g.setColor( 0 );
		g.fillRect( 0, 0, 100, 100 );
		// Two lines centred on y = 50: the block runs from 50 - h to 50 + h, so its first lit row
		// lies in [50 - h, 50) and its last in [50, 50 + h).
		FontUtil.drawString( g, 50, 50, Graphics.VCENTER | Graphics.HCENTER, "aa\nbb" );
		int[] rgb = new int[ 100 * 100 ];
		image.getRGB( rgb, 0, 100, 0, 0, 100, 100 );
		int top = 100, bottom = -1;
		for ( int i=0; i < rgb.length; i++ )
		{
			// Any pixel that is not black counts as ink, since the image was filled black first.
			if ( ( rgb[ i ] & 0xFFFFFF ) != 0 )
			{
				top = Math.min( top, i / 100 );
				bottom = Math.max( bottom, i / 100 );
			}
		}
		assertTrue( top >= 50 - height && top < 50 && bottom >= 50 && bottom < 50 + height );
		// Finishes the intro and quits, so the MIDlet ends before the next test starts its own.
		Play.intro( true );
		Play.menu();
		Play.quit();
	}
}
