import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameFlow extends Scene
{
	/** Scene state. */
	private int				state;
	private static final int// Scene state constants.
							STATE_LOADING		= 0,
							STATE_INTRO			= 1,
							STATE_COPYRIGHT		= 2,
							STATE_TITLE			= 3,
							STATE_MAINMENU		= 4,
							STATE_ENDGAME		= 5,
							STATE_STOP			= 6;

	/** Error message, if scene is in STATE_STOP. */
	private String			errorMessage		= null;
	
	/** Intro selection; 0 enables sound. */
	private int				introSelection;
	
	/** Intro finished flag. */
	private boolean			introFinished;

	
	/** Copyright slides. */
	private SpriteSheet		copyrightSpr;
	
	/** Current copyright slide. */
	private int				copyrightSlide;
	
	/** Title screen. */
	private SpriteSheet		titleScreen;
	/**
	 * titleMoveOut makes the next showTitle slide frame 1 up from below the screen; titleMoveIn is
	 * set while frame 1 slides back down out of view; titleMoveFinished stops frame 1 being drawn
	 * once that slide ends.
	 */
	private boolean			titleMoveOut, titleMoveIn, titleMoveFinished;
	
	/** Any key was pressed at a certain moment. */
	private boolean			anyKeyPress;
	
	/*
	 * Scene state machine.
	 */
/*=================================================================================================*/
	
	public final void load() throws Exception
	{
		try
		{
			// Perform scene subroutines.
			loadFonts();
			// Runs before the intro and relies on loadFonts having set active, or MainCanvas would
			// skip painting this scene.
			showCopyright();
			showIntro();

			boolean stopSection;
			MenuScene mainMenuScene = null;
			// Started after showIntro so the sound choice already applies; when sound is off,
			// playSound does nothing.
			GameUtil.playSound( "melody0.ms", true );

			// Title screen and main menu animation/selection.
			do
			{
				showTitle();
				if ( mainMenuScene == null )
				{
					// Built once and reused: items start 5 pixels below title frame 0, and colour
					// -1 makes MenuScene clear no background, so the title stays visible behind
					// it.
					mainMenuScene = new MenuScene( "mainMenu", titleScreen.getFrameHeight( 0 ) + 5, -1 );
				}
				// MenuScene returns to STATE_READY after a selection, so getResult gives the
				// index; a result with no case here just shows the title again.
				mainMenuScene.run();

				// Evaluates user selection in main menu.
				switch ( mainMenuScene.getResult() )
				{
					// Show a full screen message.
					case 1:
						// Clearing active hides this scene under the full-screen box, and
						// titleMoveOut makes the next showTitle slide title frame 1 back in.
						active = false;
						MessageBox messageStop = new MessageBox( FontUtil.getText( 5 ), 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, 1, 3, false );
						messageStop.run();
						titleMoveOut = true;
						active = true;
						break;
					
					// Show an auto scrolling message below the title.
					case 2:
						// Fills the area below title frame 0 with no background while this scene
						// stays active, so the title remains drawn above the scrolling text.
						MessageBox messageCredits = new MessageBox( FontUtil.getText( 4 ), 0, titleScreen.getFrameHeight( 0 ), MainCanvas.screenWidth, MainCanvas.screenHeight - titleScreen.getFrameHeight( 0 ), -1, 2, 3, true );
						messageCredits.run();
						titleMoveOut = true;
						break;
					
					// Leave the main loop.
					case 3:
						state = STATE_ENDGAME;
						break;
	
					// Go into the selection submenus.
					case 0:
						state = STATE_MAINMENU;
						active = false;

						// Freeing the menu and title sheets before the submenus releases their
						// memory; both are rebuilt on the next pass because they are null.
						mainMenuScene.dispose();
						mainMenuScene = null;

						// Free title screen resources before going into the menus.
						titleScreen.dispose();
						titleScreen = null;
						System.gc();

						/*
						 *	Selection submenus.
						 */

						stopSection = false;
						int levelChoice, episodeCount;

						// Trace: three accepted menuB results take levelChoice to 3; selection 0
						// with episodeCount still 3 then shows text 19 and moves to 4, and a
						// further selection 0 stops. Had episodeCount dropped, level 3 shows text
						// 18 and stops instead.
						levelChoice = 0;
						episodeCount = 3;
						do
						{
							ChoiceMenu choice = new ChoiceMenu( levelChoice, episodeCount );
							choice.run();
							switch ( choice.getSelection() )
							{
								case 0:
									// Advance the level.
									if ( levelChoice < 3 )
									{
										// menuB result 0 advances, 2 ends the section, any other
										// result repeats the same choice.
										MenuScene menu = new MenuScene( "menuB", -1, 0 );
										menu.run();
										if ( menu.getResult() == 0 )
										{
											levelChoice++;
										}
										else if ( menu.getResult() == 2 )
										{
											stopSection = true;
										}
									}
									else if ( levelChoice == 3 )
									{
										String concludeMessage;
										if ( episodeCount == 3 )
										{
											concludeMessage = FontUtil.getText( 19 );
											levelChoice++;
										}
										else
										{
											concludeMessage = FontUtil.getText( 18 );
											stopSection = true;
										}
										active = false;
										new MessageBox( concludeMessage, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, 1, 3, false ).run();
										active = true;
									}
									else
									{
										stopSection = true;
									}
									break;

								case 3:
									// Each selection 3 takes one from episodeCount; with none
									// left, text 20 is shown and the section ends.
									if ( episodeCount > 0 )
									{
										episodeCount--;
									}
									else
									{
										active = false;
										new MessageBox( FontUtil.getText( 20 ), 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, 1, 3, false ).run();
										active = true;
										stopSection = true;
									}
									break;

								case 1:
									if ( episodeCount > 0 )
									{
										MenuScene menu = new MenuScene( "menuA", -1, 0 );
										menu.run();
										// menuA result 1 ends the section; any other result,
										// including -1, takes one from episodeCount.
										if ( menu.getResult() == 1 )
										{
											stopSection = true;
										}
										else
										{
											episodeCount--;
										}
									}
									else
									{
										stopSection = true;
									}
									break;

								case 2:
									stopSection = true;
									break;
							}
							System.gc();
						}
						while ( !stopSection );
						// State TITLE and active true put this scene back on screen, and the outer
						// loop continues because state is not STATE_ENDGAME.
						GameUtil.playSound( "melody0.ms", true );
						state = STATE_TITLE;

						// Active
						active = true;
						break;
				}

				// Reset so the next showTitle draws title frame 1 again until its slide-out
				// completes.
				titleMoveFinished = false;
			}
			// After the main menu, end of game or back to title.
			while ( state != STATE_ENDGAME );
		}
		
		// Dump errors for debugging purposes.
		catch ( Exception e )
		{
			// Repaints STATE_STOP every 50 ms until onKeyPressed sets anyKeyPress; active is
			// forced true because several branches clear it before running nested scenes.
			System.out.println( "Excepción " + e );
			state = STATE_STOP;
			errorMessage = e.toString();
			anyKeyPress = false;
			active = true;
			do
			{
				requestRepaint();
				GameUtil.sleep( 50 );
			}
			while ( !anyKeyPress );
		}

		// Stop music.
		GameUtil.stopSound();
	}
	
	private void loadFonts() throws Exception
	{
		state = STATE_LOADING;
		FontUtil.loadFont( "font" );
		FontUtil.loadFont( "fontB" );
		FontUtil.loadFont( "fontG" );
		// Only from here on is this scene painted, since Scene.run pushed it inactive.
		active = true;
	}
	
	private void showIntro() throws Exception
	{
		FontUtil.prepareText( 1, MainCanvas.screenWidth );
		state = STATE_INTRO;
		// Option 0 is drawn at the left third, so the default keeps sound on; frame restarts for
		// the entrance effect.
		introSelection = 0;
		frame = 0;
		introFinished = false;
		// Polls every 100 ms until onKeyPressed sets introFinished.
		do
		{
			requestRepaint();
			GameUtil.sleep( 100 );
			frame++;
		}
		while ( !introFinished );
		GameUtil.setSoundEnabled( introSelection == 0 );
	}

	private void showCopyright() throws Exception
	{
		state = STATE_COPYRIGHT;
		copyrightSpr = new SpriteSheet( "copyright.mbi" );
		// Paints the first slide at once; each slide then stays for 40 frames of 50 ms, about two
		// seconds.
		repaintNow();
		for ( copyrightSlide = 0; copyrightSlide < copyrightSpr.getFrameCount();
			copyrightSlide++ )
		{
			for ( frame = 0; ( frame < 40 ); frame++ )
			{
				requestRepaint();
				GameUtil.sleep( 50 );
			}
		}
		copyrightSpr.dispose();
		copyrightSpr = null;
	}

	/** Frame counter. */
	private int frame;
	
	/** Show title screen. */
	private void showTitle() throws Exception
	{
		if (titleScreen == null ) titleScreen = new SpriteSheet( "titleScreen.mbi" );
		state = STATE_TITLE;
		anyKeyPress = false;

		// Five 50 ms frames of the upward slide, starting a full frame height below the screen
		// bottom.
		if ( titleMoveOut )
		{
			// Quick wait.
			frame = 0;
			do
			{
				requestRepaint();
				GameUtil.sleep( 50 );
				frame++;
			}
			while ( frame < 5 );
		}
		titleMoveOut = false;
		do
		{
			requestRepaint();
			GameUtil.sleep( 50 );
		}
		while ( !anyKeyPress );
		titleMoveIn = true;
		
		// Move out.
		frame = 0;
		// After the key, frame 1 slides down over six frames, 0 to 5, ending a full frame height
		// below the screen; then titleMoveFinished hides it.
		do
		{
			requestRepaint();
			GameUtil.sleep( 50 );
			frame++;
		}
		while ( frame <= 5 );
		titleMoveFinished = true;
		titleMoveIn = false;
	}
	
	/*
	 * Scene painting.
	 */
/*=================================================================================================*/
	
	public final void paintScene( Graphics g, boolean redraw )
	{
		switch ( state )
		{
			case STATE_LOADING:
				g.setColor( 0x000000 );
				g.fillRect( 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight );
				break;
			
			case STATE_INTRO:
				g.setColor( 0x000000 );
				g.fillRect( 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight );
				int fontHeight = FontUtil.getFontHeight(), txt1 = MainCanvas.centerY - fontHeight * 2, txt2 = MainCanvas.screenHeight * 2 / 3 + fontHeight + fontHeight / 2;

				// Entrance effect.
				if ( frame < 5 )
				{
					// Below frame 5 both lines are interpolated from centerY: with screenHeight
					// 208, centerY 104 and fontHeight 10, txt1 is 84 and txt2 153, and at frame 2
					// they become 96 and 123.
					txt1 = MainCanvas.centerY + ( txt1 - MainCanvas.centerY ) * frame / 5;
					txt2 = MainCanvas.centerY + ( txt2 - MainCanvas.centerY ) * frame / 5;
				}

				// Reveals only the band between the lines, so at frame 0 no text shows;
				// MainCanvas.paint resets the clip on each paint.
				g.setClip( 0, Math.min( txt1, txt2 ), MainCanvas.screenWidth, Math.abs( txt2 - txt1 ) );

				// Shake effect on the selected option.
				int txtX1 = 0, txtY1 = 0, txtX2 = 0, txtY2 = 0,
					offsetX = GameUtil.randomRange( -1, 1 ), offsetY = GameUtil.randomRange( -1, 1 );
				// Only the highlighted option gets a random offset of -1 to 1 pixels on each
				// paint.
				if ( introSelection == 0 )
				{
					txtX1 = offsetX;
					txtY1 = offsetY;
				}
				else if ( introSelection == 1 )
				{
					txtX2 = offsetX;
					txtY2 = offsetY;
				}

				FontUtil.drawText( g, MainCanvas.centerX, MainCanvas.centerY, Graphics.VCENTER | Graphics.HCENTER, 1 );
				FontUtil.drawText( g, MainCanvas.screenWidth * 1 / 3 + txtX1, MainCanvas.screenHeight * 2 / 3 + txtY1, Graphics.VCENTER | Graphics.HCENTER, 2 );
				FontUtil.drawText( g, MainCanvas.screenWidth * 2 / 3 + txtX2, MainCanvas.screenHeight * 2 / 3 + txtY2, Graphics.VCENTER | Graphics.HCENTER, 3 );
				g.setColor( 0xFFFF00 );
				g.drawLine( 0, txt1 + 0, MainCanvas.screenWidth, txt1 + 0 );
				g.drawLine( 0, txt2 - 1, MainCanvas.screenWidth, txt2 - 1 );
				break;
			
			case STATE_COPYRIGHT:
				g.setColor( 0xFFFFFF );
				g.fillRect( 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight );
				if ( copyrightSpr != null )
				{
					copyrightSpr.drawFrame( g, copyrightSlide, MainCanvas.centerX, MainCanvas.centerY, Graphics.HCENTER | Graphics.VCENTER, 0 );
				}
				break;
				
			case STATE_TITLE:
				g.setColor( 0x000000 );
				g.fillRect( 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight );
				if ( titleScreen != null )
				{
					int titleScreenOffset = 0;
					if ( titleMoveIn )
					{
						// With a 50-pixel frame 1, titleMoveIn at frame 3 lowers it by 30;
						// titleMoveOut gives 50 at frame 0 down to 10 at frame 4; with neither set
						// it sits flush with the bottom.
						titleScreenOffset = titleScreen.getFrameHeight( 1 ) * frame / 5;
					}
					if ( titleMoveOut )
					{
						titleScreenOffset = titleScreen.getFrameHeight( 1 ) * ( 5 - frame ) / 5;
					}
					titleScreen.drawFrame( g, 0, MainCanvas.centerX, 0, Graphics.TOP | Graphics.HCENTER, 0 );
					if ( !titleMoveFinished )
					{
						titleScreen.drawFrame( g, 1, MainCanvas.centerX, MainCanvas.screenHeight + titleScreenOffset, Graphics.BOTTOM | Graphics.HCENTER, 0 );
					}
				}
				break;
			
			case STATE_STOP:
				g.setColor( 0x0000FF );
				g.fillRect( 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight );
				g.setColor( 0xFFFFFF );
				// Right-aligns the message to the screen edge with its top at centerY.
				g.drawString( errorMessage, MainCanvas.screenWidth, MainCanvas.centerY, Graphics.TOP | Graphics.RIGHT );
				break;
			
			default:
				break;
		}
	}

	/*
	 * Input handling.
	 */
/*=================================================================================================*/
	
	public final void onKeyPressed( int keyCode, int action )
	{
		switch ( state )
		{
			case STATE_INTRO:
				// Change option
				if ( keyCode == Canvas.LEFT || keyCode == Canvas.RIGHT )
				{
					// Left or right toggles between 0 and 1.
					if ( introSelection == 0)
					{
						introSelection = 1;
					}
					else if ( introSelection == 1)
					{
						introSelection = 0;
					}
				}
				break;
			
			case STATE_TITLE:
			case STATE_STOP:
				// Both the title wait and the error wait poll this flag.
				anyKeyPress = true;
				break;
			
			default:
				break;
		}
		// Action key or soft key confirms the intro.
		if ( action == 8 || keyCode == -5 )
		{
			// Set in every state; only showIntro reads it, and it clears the flag first. Action 8
			// comes from key 5, FIRE or GAME_A to GAME_D, and -5 passes through remapKey
			// unchanged.
			introFinished = true;
		}
	}
	
	public final void onKeyReleased( int keyCode, int action ) {}
}
