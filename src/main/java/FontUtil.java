/*
 * Holds one device font with its colour and the game's text table, and lays text out with them.
 * loadFont must run before any width or height query or any drawing, since those all read the
 * static font. getText reads texts.txt once and splits it on newlines; prepareText swaps an entry
 * for its wrapped form, which drawText then draws line by line through drawString.
 */
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Fonts and the game's texts. A font resource picks a device font: its colour, then its face,
 * style and size as Font.getFont takes them. Texts come from texts.txt, one a line, line N being
 * text N.
 */
public final class FontUtil
{
	/*
	 * Fonts.
	 */
/*=================================================================================================*/

	/** The font drawn with, the first one loaded, and its colour. */
	private static Font		font;
	/**
	 * RGB colour read as the resource's first int and set by drawString before every text.
	 */
	private static int		fontColor;

	/**
	 * Load a font resource. Only the first font loaded is drawn with.
	 */
	public static final void loadFont( String name ) throws Exception
	{
		DataInputStream input = GameUtil.openResource( name );
		int color = input.readInt();
		Font loaded = Font.getFont( input.readInt(), input.readInt(), input.readInt() );
		input.close();
		// Later fonts are still read in full but discarded, so the first call decides the look.
		if ( font == null )
		{
			font = loaded;
			fontColor = color;
		}
	}

	/** Height of a line of text in pixels. */
	public static final int getFontHeight() { return font.getHeight(); }

	/*
	 * Texts.
	 */
/*=================================================================================================*/

	/** Game texts, read on first use. */
	private static String[]	texts;

	/**
	 * Obtain a text by its index.
	 */
	public static final String getText( int index ) throws Exception
	{
		if ( texts == null )
		{
			// Decodes UTF-8 one character at a time; only '\n' splits lines, so a '\r' from CRLF
			// line ends stays at the end of each text.
			InputStreamReader reader = new InputStreamReader( GameUtil.openResource( "texts.txt" ), "UTF-8" );
			Vector lines = new Vector();
			StringBuffer line = new StringBuffer();
			int c;
			while ( ( c = reader.read() ) != -1 )
			{
				if ( c == '\n' )
				{
					lines.addElement( line.toString() );
					line.setLength( 0 );
				}
				else
				{
					line.append( (char) c );
				}
			}
			// The text after the last newline is kept as well, so a file ending in a newline gets
			// an empty last entry.
			lines.addElement( line.toString() );
			reader.close();
			texts = new String[ lines.size() ];
			lines.copyInto( texts );
		}
		// An index past the lines read throws ArrayIndexOutOfBoundsException.
		return texts[ index ];
	}

	/**
	 * Wrap a text in place to the width given, so that drawText draws it wrapped.
	 */
	public static final void prepareText( int index, int width ) throws Exception
	{
		String wrapped = wrapText( getText( index ), width );
		// Overwrites the shared entry, so wrapping the same index again re-wraps text that already
		// holds the breaks added here.
		texts[ index ] = wrapped;
	}

	/**
	 * Draw a text by its index. It must have been read with getText or prepareText before.
	 */
	public static final void drawText( Graphics g, int x, int y, int anchor, int index )
	{
		// Reads the table directly, so calling it before any getText or prepareText leaves texts
		// null and throws.
		drawString( g, x, y, anchor, texts[ index ] );
	}

	/*
	 * Text layout.
	 */
/*=================================================================================================*/

	/**
	 * Break a text at spaces and at its own line breaks, so that no line is wider than width. A
	 * word wider than width stands alone on its line.
	 */
	public static final String wrapText( String text, int width )
	{
		StringBuffer wrapped = new StringBuffer(), line = new StringBuffer();
		int start = 0, end;
		do
		{
			end = start;
			// Scans to the next space or line break; two spaces in a row yield an empty word,
			// which keeps the extra space.
			while ( end < text.length() && text.charAt( end ) != ' ' && text.charAt( end ) != '\n' )
			{
				end++;
			}
			String word = text.substring( start, end );
			// Measures the line with the word added; on overflow the line is flushed and the word
			// starts a new one, so a word too wide is never split. With width equal to that of "aa
			// bb", "aa bb cc" gives "aa bb", then "cc" on the next line.
			if ( line.length() > 0 && font.stringWidth( line + " " + word ) > width )
			{
				wrapped.append( line ).append( '\n' );
				line.setLength( 0 );
			}
			else if ( line.length() > 0 )
			{
				line.append( ' ' );
			}
			line.append( word );
			// The end of the text or an explicit break flushes the line; the break is written only
			// when more text follows it.
			if ( end == text.length() || text.charAt( end ) == '\n' )
			{
				wrapped.append( line );
				if ( end < text.length() )
				{
					wrapped.append( '\n' );
				}
				line.setLength( 0 );
			}
			// Skips the separator; when end equals the length, start passes it and the loop stops,
			// so empty text runs once and gives "".
			start = end + 1;
		}
		while ( start <= text.length() );
		return wrapped.toString();
	}

	/**
	 * Height of a text in pixels: its number of lines times the font height.
	 */
	public static final int getTextHeight( String text )
	{
		// Starts at 1 because n newlines mean n + 1 lines: "aa\nbb" counts 2.
		int lines = 1;
		for ( int i=0; i < text.length(); i++ )
		{
			if ( text.charAt( i ) == '\n' )
			{
				lines++;
			}
		}
		return lines * font.getHeight();
	}

	/**
	 * Draw a text line by line. The horizontal anchor is passed on; a VCENTER anchor places the
	 * block half its height above y, since MIDP draws no text at VCENTER.
	 */
	public static final void drawString( Graphics g, int x, int y, int anchor, String text )
	{
		if ( ( anchor & Graphics.VCENTER ) != 0 )
		{
			// Two lines of height 12 move y up by 12, so the block spans y - 12 to y + 12.
			y -= getTextHeight( text ) / 2;
		}
		// Any vertical flag is replaced by TOP and only the horizontal bits are kept, since each
		// line is placed from its own top.
		anchor = Graphics.TOP | ( anchor & ( Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT ) );
		g.setFont( font );
		g.setColor( fontColor );
		int start = 0, end;
		do
		{
			if ( ( end = text.indexOf( '\n', start ) ) < 0 )
			{
				end = text.length();
			}
			g.drawString( text.substring( start, end ), x, y, anchor );
			y += font.getHeight();
			// A trailing newline still draws one empty line, because the loop runs once more when
			// start equals the length.
			start = end + 1;
		}
		while ( start <= text.length() );
	}
}
