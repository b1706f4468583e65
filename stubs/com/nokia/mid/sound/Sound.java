/*
 * Stand-in for the Nokia UI API's Sound, the phone's speaker, which no registry serves. There is
 * no audio here: it keeps the tune and prints one line when it starts playing and when it stops.
 * Only what the game calls.
 */
package com.nokia.mid.sound;

public class Sound
{
	/** Nokia ringing tone format. */
	public static final int FORMAT_TONE = 1;

	/** The tune, kept as given. */
	private final byte[] data;

	/**
	 * Here the type is ignored and the data not parsed, unlike the Nokia class.
	 */
	public Sound( byte[] data, int type )
	{
		this.data = data;
	}

	/** Play the tune; 0 loops forever. */
	public void play( int loop )
	{
		System.out.println( "Sound: playing " + data.length + " bytes, loop " + loop );
	}

	public void stop()
	{
		System.out.println( "Sound: stopped" );
	}
}
