/*
 * Starts the game on a thread of its own the first time the MIDlet starts, only shows the canvas
 * again on later starts, and stops the sound when the MIDlet is destroyed.
 */
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: the game's start. The game runs on a thread of its own.
 */
public final class AppControl extends MIDlet implements Runnable
{
	/** AppControl instance. */
	public static AppControl	instance;

	/**
	 * First start: run the game. After a pause: show the canvas again.
	 */
	protected final void startApp()
	{
		// A second startApp on the same instance follows a pause, so no second game thread is
		// started and the running GameFlow keeps its scenes.
		if ( instance != this )
		{
			instance = this;
			new Thread( this ).start();
		}
		else
		{
			MainCanvas.show();
		}
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp( boolean unconditional )
	{
		GameUtil.stopSound();
	}

	/**
	 * Game thread: the game scene runs until it ends, then the MIDlet ends.
	 */
	public final void run()
	{
		try
		{
			MainCanvas.initialize();
			MainCanvas.show();
			new GameFlow().run();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		// Reached whether the game returned or threw, so the MIDlet always ends once the game
		// thread is done.
		notifyDestroyed();
	}
}
