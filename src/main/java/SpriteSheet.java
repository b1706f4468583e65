/*
 * Loads a sheet resource into a table of frame rectangles and one Image, and draws a single frame
 * by copying its rectangle with drawRegion, so many frames share one image.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite sheet (.mbi): one image and the rectangle of each frame in it. The file holds the
 * number of frames, then x, y, width and height of each frame, then the PNG image.
 */
public final class SpriteSheet
{
	/** Sheet image. */
	private Image	image;

	/** Frame rectangles, four values per frame: x, y, width and height. */
	private int[]	frames;

	public SpriteSheet( String name ) throws Exception
	{
		DataInputStream input = GameUtil.openResource( name );
		// The count read first sizes the table at four ints per frame, and the rectangles are read
		// in that order, before the image data.
		frames = new int[ input.readInt() * 4 ];
		for ( int i=0; i < frames.length; i++ )
		{
			frames[ i ] = input.readInt();
		}
		// The image takes the rest of the stream.
		image = Image.createImage( input );
		input.close();
	}

	/** Number of frames. */
	public final int getFrameCount() { return frames.length / 4; }

	/** Height of a frame in pixels. */
	public final int getFrameHeight( int frame ) { return frames[ frame * 4 + 3 ]; }

	/**
	 * Draw a frame at x, y with the anchor given; transform is that of Graphics.drawRegion.
	 */
	public final void drawFrame( Graphics g, int frame, int x, int y, int anchor, int transform )
	{
		// Frame numbers are not checked; one past getFrameCount() - 1 throws from the array.
		int i = frame * 4;
		g.drawRegion( image, frames[ i ], frames[ i + 1 ], frames[ i + 2 ], frames[ i + 3 ], transform, x, y, anchor );
	}

	/** Free the image. */
	public final void dispose() { image = null; }
}
