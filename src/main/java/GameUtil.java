import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Random;

/**
 * Common utilities for timing and programming game logic.
 */
public final class GameUtil
{
	/*
	 * Resources.
	 */
/*=================================================================================================*/

	/**
	 * Open a resource from the application package.
	 */
	public static final DataInputStream openResource( String name )
	{
		// The leading slash resolves the name from the root of the application jar.
		return new DataInputStream( AppControl.instance.getClass().getResourceAsStream( "/" + name ) );
	}

	/**
	 * Timing services.
	 */
/*=================================================================================================*/
	
	private static long[] timers = new long[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	
	/**
	 * Allocate a free timer and return its handle, or -1 if none is free.
	 */
	public static final int allocateTimer()
	{
		for ( int i=0; i < timers.length; i++ )
		{
			// -1 marks a free slot and 0 an allocated timer not yet started. There are 10 slots.
			if ( timers[ i ] == -1 )
			{
				// Initialize timer and exit.
				timers[ i ] = 0;
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Free a timer handle.
	 */
	public static final void freeTimer( int timer )
	{
		// No range check: the -1 from a failed allocateTimer throws
		// ArrayIndexOutOfBoundsException.
		timers[ timer ] = -1;
	}
	
	/**
	 * Start a timer. From now on, until restarted, elapsedTime() will return milliseconds
	 * since this call.
	 */
	public static final void startTimer( int timer )
	{
		timers[ timer ] = System.currentTimeMillis();
	}
	
	/**
	 * Obtain the number of milliseconds passed since a timer was started.
	 */
	public static final long elapsedTime( int timer )
	{
		// Before startTimer, the stored 0 makes this the full system time.
		return System.currentTimeMillis() - timers[ timer ];
	}
	
	/**
	 * Wait until the time given with respect to the timer passed, if needed.
	 */
	public static final void waitUntil( int timer, long time )
	{
		long delta;
		// If the time has already passed, returns without sleeping.
		if ( ( delta = time - elapsedTime( timer ) ) > 0 )
		{
			sleep( delta );
		}
	}
	
	/**
	 * Make the current thread wait for some milliseconds; errors are ignored.
	 */
	public static final void sleep( long time )
	{
		try
		{
			Thread.sleep( time );
		}
		catch ( Exception e ) {}
	}

	/*
	 * Random generation
	 */
/*=================================================================================================*/
		
	/** Random number generator. */
	private static Random random = new Random();

	/**
	 * Obtain the next random number. Note that no seeding is needed because Random is automatically
	 * seeded when a new object is created.
	 */
	public static final int nextRandom()
	{
		return random.nextInt();
	}

	/**
	 * Obtain a random integer in a specified range.
	 */
	public static final int randomRange( int n1, int n2 )
	{
		// Uniform over n1 to n2 inclusive. randomRange(-1, 1) takes nextInt() % 3 in -2 to 2, abs
		// gives 0 to 2, then -1 is added. Requires n2 >= n1.
		return ( Math.abs( nextRandom() % ( n2 - n1 + 1 ) ) + n1 );
	}

	/*
	 * Audio.
	 */
/*=================================================================================================*/
	
	/** Sound enabled. */
	private static boolean soundEnabled = true;
	
	/** Current Nokia sound instance. */
	private static Sound sound = null;
	
	/** Enable or disable playback services. If true, future calls to playSound() will have effect. */
	public static final void setSoundEnabled( boolean value )
	{
		soundEnabled = value;
	}
	
	/**
	 * Play a sound resource.
	 */
	public static final void playSound( String fileName, boolean looped )
	{
		// When disabled this does nothing, and any sound already playing keeps playing.
		if ( soundEnabled )
		{
			// Play selected sound melody.
			stopSound();
			int songIndex = -1;
			// Slots are checked before the jar. Unfilled slots are null and never match.
			for ( int i=0; i < soundSlotNames.length; i++ )
			{
				if ( fileName.equals( soundSlotNames[ i ] ) )
				{
					songIndex = i;
					break;
				}
			}
			if ( songIndex >= 0 )
			{
				playSoundData( fileName, soundBuffers[ songIndex ], looped );
			}
			else
			{
				try
				{
					// If melody cannot be found in slots, load from internal memory.
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					DataInputStream input = openResource( fileName );
					int c;
					// Any failure while reading is swallowed and nothing plays. An empty resource
					// also plays nothing.
					while ( ( c = input.read() ) != -1 )
					{
						buffer.write( c );
					}
					input.close();
					if ( buffer.size() > 0 )
					{
						playSoundData( fileName, buffer.toByteArray(), looped );
					}
				}
				catch ( Exception e ) {}
			}
		}
	}
	
	/** Sound slot names (max. 32). */
	private static String[]	soundSlotNames = new String[ 32 ];
	
	/** Sound data slots. */
	private static byte[][]	soundBuffers = new byte[ 32 ][];

	/** 
	 * Play raw sound data for Nokia.
	 */
	private static void playSoundData( String name, byte[] data, boolean looped )
	{
		try
		{
			stopSound();
			sound = new Sound( data, Sound.FORMAT_TONE );
			// Loop count; 0 repeats forever.
			sound.play( looped ? 0 : 1 );
		}
		catch ( Exception e ) {}
	}

	/**
	 * Stop any sound playing back in the background.
	 */
	public static final void stopSound()
	{
		try
		{
			if ( sound != null )
			{
				sound.stop();
				// Cleared so repeated calls do nothing.
				sound = null;
			}
		}
		catch ( Exception e ) {}
	}
}
