import javax.microedition.lcdui.Graphics;

/**
 * Common procedure to display short prompts, credits or other similar messages in a rectangle
 * of the screen. It features text scrolling and optional fade in/out effects.
 * 
 * When created, the message is only stored. The user may call run() to show the message and await
 * a key press.
 */
public final class MessageBox extends Scene
{
	/** Scene state. */
	private int				state;
	private static final int// Message box state constants.
							STATE_READY	= 1,
							STATE_FADEIN= 2,
							STATE_RUNNING=3,
							STATE_FADEOUT=4;

	/** Text to be displayed in the message. */
	private String			text		= null;
	
	/** Initial text position. */
	private int				textY,
							textAnchor;
	
	/** Scroll up when true. */
	private boolean			scrollable;
	
	/** Current scroll offset in pixels. */
	private int				scrollOffset,
	
	/** Scroll limits (0 or less). */
	scrollLimit,
	
	/** Scroll speed in pixels per frame. */
	scrollSpeed;
	
	/** Rectangle coordinates on the screen. */
	private int				boxX,
	
	/** Rectangle coordinates on the screen. */
	boxY,
	
	/** Rectangle dimension in pixels. */
	boxWidth,
	
	/** Rectangle dimension in pixels. */
	boxHeight,
	
	/** Text margin into the box. */
	margin,
	
	/** Background color, or -1 for none. */
	backgroundColor,
	
	/** Fade in and fade out styles; 0 for none. */
	animateIn, animateOut;
	
	/** Auto scroll? */
	private boolean			autoScroll;
	
	/** Frame counter for effects and auto scroll. */
	private int				frame;
	/** User wants to finish. */
	private boolean			finished;
	
	/*
	 * Constructor
	 */
/*=================================================================================================*/

	public MessageBox( final String message, int boxX, int boxY, int boxWidth, int boxHeight, int backgroundColor, int animateIn, int animateOut, boolean autoScroll ) throws Exception
	{
		// Save display bounds and color style.
		this.boxX = boxX;
		this.boxY = boxY;
		this.boxWidth = boxWidth;
		this.boxHeight = boxHeight;
		// The margin, half a font height, applies only to animateIn 1, which frames the text with
		// lines.
		this.margin = animateIn == 1 ? FontUtil.getFontHeight() / 2 : 0;
		this.backgroundColor = backgroundColor;
		this.autoScroll = autoScroll;
		this.animateIn = animateIn;
		this.animateOut = animateOut;
		
		// Generate text.
		this.text = FontUtil.wrapText( message, this.boxWidth - ( 12 + FontUtil.getFontHeight() ) );
		// The wrap width leaves 12 pixels plus a font height for the scroll track. A 128-pixel box
		// with font height 10 wraps at 106.
		int textHeight;
		// Text that fits is centered and never scrolls, even with autoScroll requested. Otherwise
		// scrollLimit is negative: box 100, margin 5 and text 150 give 100 - 5 - 150 = -55.
		if ( ( textHeight = FontUtil.getTextHeight( text ) + FontUtil.getFontHeight() / 2 ) <= this.boxHeight - this.margin * 2 )
		{
			textY = this.boxHeight / 2;
			textAnchor = Graphics.HCENTER | Graphics.VCENTER;
			scrollable = false;
			this.autoScroll = false;
		}
		else
		{
			textY = this.margin;
			textAnchor = Graphics.TOP | Graphics.HCENTER;
			scrollable = !this.autoScroll;
			scrollLimit = this.boxHeight - this.margin - textHeight;
		}
		state = STATE_READY;
	}

	/*
	 * Main scene code.
	 */
/*=================================================================================================*/
	
	protected final void load() throws Exception
	{
		if ( state == STATE_READY )
		{
			active = true;

			// Fade in effect.
			if ( animateIn != 0 )
			{
				state = STATE_FADEIN;
				waitFrames();
			}

			// Key input waiting loop.
			state = STATE_RUNNING;
			// Reset on every run, so a reused box starts unscrolled.
			finished = false;
			scrollOffset = 0;
			scrollSpeed = 0;
			frame = 0;
			do
			{
				// Auto scroll (if enabled).
				if ( autoScroll && ++frame > 10 )
				{
					// Auto scroll starts after 10 frames, about half a second. It moves 1 pixel
					// per frame and reverses past either end, so it bounces between 0 and
					// scrollLimit.
					if ( scrollSpeed == 0) scrollSpeed = -1;
					scrollOffset += scrollSpeed;
					if ( scrollOffset < scrollLimit || scrollOffset > 0 ) scrollSpeed = -scrollSpeed;
				}

				// User scroll.
				if ( scrollable )
				{
					// User scroll is clamped to the range scrollLimit to 0. The speed comes from
					// the key handlers.
					scrollOffset += scrollSpeed;
					if ( scrollOffset > 0 ) scrollOffset = 0;
					if (scrollOffset < scrollLimit) scrollOffset = scrollLimit;
				}

				requestRepaint();
				GameUtil.sleep( 50 );
			}
			while ( !finished );

			// Fade out effect.
			if ( animateOut != 0)
			{
				state = STATE_FADEOUT;
				waitFrames();
			}

			state = STATE_READY;
		}
	}
	
	private void waitFrames()
	{
		// Five frames of 25 ms, about 125 ms; paintScene sees frame values 0 to 4.
		frame = 0;
		do
		{
			requestRepaint();
			GameUtil.sleep( 25 );
			frame++;
		}
		while ( frame < 5 );
	}
	
	protected final void paintScene( Graphics g, boolean redraw )
	{
		try
		{
			// Everything below draws relative to the box corner.
			g.translate( boxX, boxY );

			// Fade in effect.
			if ( state == STATE_FADEIN )
			{
				if ( animateIn == 2)
				{
					// animateIn 2 slides the text up from the box bottom to its rest position as
					// frame goes from 0 to 5.
					scrollOffset = boxHeight - boxHeight * frame / 5;
				}
			}
			if ( animateIn == 1 && ( state == STATE_FADEIN || state == STATE_RUNNING ) )
			{
				int y1, y2, middleY = boxHeight / 2;

				y1 = margin;
				y2 = boxHeight - margin;
				// The lines open from the box middle. At frame 5 and while running they sit at the
				// margins.
				y1 = middleY + ( y1 - middleY ) * ( state == STATE_FADEIN ? frame : 5 ) / 5;
				y2 = middleY + ( y2 - middleY ) * ( state == STATE_FADEIN ? frame : 5 ) / 5;

				if ( backgroundColor != -1 )
				{
					g.setColor( backgroundColor );
					g.fillRect( 0, 0, boxWidth, boxHeight );
				}
				g.setColor( 0xFFFF00 );
				g.drawLine( 0, y1 - 1, boxWidth, y1 - 1 );
				g.drawLine( 0, y2 + 0, boxWidth, y2 + 0 );

				g.setClip( 0, Math.min( y1, y2 ), MainCanvas.screenWidth, Math.abs( y2 - y1 ) );
			}

			// Paint background and text message.
			if ( backgroundColor != -1 )
			{
				g.setColor( backgroundColor );
				g.fillRect( 0, 0, boxWidth, boxHeight );
			}
			FontUtil.drawString( g, boxWidth / 2 - ( scrollable ? 3 : 0 ), textY + scrollOffset, textAnchor, text );

			// Paint scroll cursor.
			if ( state == STATE_RUNNING )
			{
				if ( scrollable )
				{
					// The track sits 6 pixels from the right edge and is 3 pixels wide. Scrollable
					// text shifts left 3 pixels to make room.
					int scrollTrackHeight = boxHeight - margin * 2 - 9, scrollTrackX = boxWidth - 6, scrollTrackY = margin + margin / 4 + 3;
					g.setColor( 0x888888 );
					g.fillRect( scrollTrackX, scrollTrackY, 3, scrollTrackHeight );
					g.setColor( 0xFFFFFF );
					// Both values are 0 or less, so the thumb moves down as the text scrolls.
					// Offset -27 of -55 on an 80-pixel track puts it 77 * -27 / -55 = 37 pixels
					// down. The guard avoids a division by zero.
					g.fillRect( scrollTrackX, scrollTrackY + ( scrollTrackHeight - 3 ) * scrollOffset / ( scrollLimit != 0 ? scrollLimit : 1 ), 3, 3 );
				}
			}

			// Fade out effect
			if ( state == STATE_FADEOUT )
			{
				// Fade out grows a black panel from the center, boxWidth * frame / 5 wide.
				int width = boxWidth * frame / 5, x1 = ( boxWidth - width ) / 2, x2 = ( boxWidth + width ) / 2;
				g.setColor( 0x000000 );
				g.fillRect( x1, 0, width, boxHeight );
				g.setColor( 0xFFFF00 );
				g.drawLine( x1, 0, x1, boxHeight );
				g.drawLine( x2, 0, x2, boxHeight );
			}
		}
		catch ( Exception e ) {}
	}
	
	protected final void onKeyPressed( int keyCode, int action )
	{
		if ( state == STATE_RUNNING )
		{
			if ( scrollable )
			{
				// Up gives a positive speed, moving the text down toward offset 0.
				if ( action == 0 )	scrollSpeed = FontUtil.getFontHeight() / 2;
				if ( action == 1 )	scrollSpeed = -FontUtil.getFontHeight() / 2;
			}
			// Action key, soft keys or an unmapped key close the message.
			if ( action == 8 || keyCode == -6 || keyCode == -7 || keyCode == -1 )
			{
				// -1 is what remapKey gives for keys with no direction, so most keys close the
				// box.
				finished = true;
			}
		}
	}
	
	protected final void onKeyReleased( int keyCode, int action )
	{
		if ( scrollable )
		{
			// Only user scrolling stops on release. The auto-scroll speed is left alone.
			scrollSpeed = 0;
		}
	}
}
