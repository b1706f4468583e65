/*
 * Drives the MIDlet through Play to check that the start shows the canvas and runs the game by
 * itself, that exit stops the music and ends the MIDlet, and that a pause followed by a start
 * keeps the same game.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Jobs 1, 9 and 12: the start, the exit and a pause.
 */
public class AppControlTest
{
	@Test
	public void startShowsTheCanvasAndRunsTheGameOnItsOwnThread()
	{
		Play.start();
		assertTrue( Play.display().getCurrent() instanceof MainCanvas );
		assertTrue( FontUtil.getFontHeight() > 0 );
		// The game goes on by itself while this thread only watches.
		Play.waitFor( "the intro", () -> Play.state() == Play.INTRO );
		Play.intro( true );
		Play.menu();
		Play.quit();
	}

	@Test
	public void exitStopsTheMusicAndEndsTheMidlet()
	{
		Play.start();
		Play.intro( true );
		Play.menu();
		assertTrue( Play.music() );
		Play.quit();
		assertFalse( Play.music() );
		// After quit the emulator's current MIDlet is no longer an AppControl, so notifyDestroyed
		// has run.
		assertFalse( MIDletBridge.getCurrentMIDlet() instanceof AppControl );
	}

	@Test
	public void aPausedGameGoesOnWhenStartedAgain() throws Exception
	{
		Play.start();
		Play.intro( false );
		Scene game = Play.scene( 0 );
		Play.midlet().pauseApp();
		// The second startApp on the same instance takes the show branch, so scene 0 stays the
		// same GameFlow.
		Play.midlet().startApp();
		assertSame( game, Play.scene( 0 ) );
		assertSame( Play.get( MainCanvas.class, "instance" ), Play.display().getCurrent() );
		Play.menu();
		Play.quit();
	}
}
