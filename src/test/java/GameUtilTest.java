/*
 * Tests GameUtil's timer slots and randomRange without starting the game: waiting until a time
 * counted from a timer's start, using up all ten slots, reusing a freed slot, and that both ends
 * of a range occur.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 13: timers and random numbers.
 */
public class GameUtilTest
{
	@Test
	public void aTimerCountsFromItsStartAndWaitsUntilATime()
	{
		int timer = GameUtil.allocateTimer();
		GameUtil.startTimer( timer );
		GameUtil.waitUntil( timer, 200 );
		long elapsed = GameUtil.elapsedTime( timer );
		// 400 ms leaves room for scheduling delays but still catches a wait of twice the time
		// asked.
		assertTrue( elapsed >= 200 && elapsed < 400 );
		// A time already passed does not wait.
		GameUtil.waitUntil( timer, 100 );
		assertTrue( GameUtil.elapsedTime( timer ) < elapsed + 50 );
		GameUtil.freeTimer( timer );
	}

	@Test
	public void tenTimersAreAllocatedThenNoneUntilOneIsFreed()
	{
		int[] timers = new int[ 10 ];
		for ( int i=0; i < 10; i++ )
		{
			timers[ i ] = GameUtil.allocateTimer();
			assertEquals( i, timers[ i ] );
		}
		// With all ten slots taken, allocation gives -1; freeing slot 4 makes it the next one
		// handed out.
		assertEquals( -1, GameUtil.allocateTimer() );
		GameUtil.freeTimer( timers[ 4 ] );
		assertEquals( 4, GameUtil.allocateTimer() );
		for ( int timer : timers )
		{
			GameUtil.freeTimer( timer );
		}
	}

	@Test
	public void randomRangeGivesEveryNumberOfTheRangeAndNoOther()
	{
		boolean[] seen = new boolean[ 3 ];
		// In 1000 draws, missing one of three values is very unlikely, so an upper bound treated
		// as exclusive would fail here.
		for ( int i=0; i < 1000; i++ )
		{
			int n = GameUtil.randomRange( -1, 1 );
			assertTrue( n >= -1 && n <= 1 );
			seen[ n + 1 ] = true;
		}
		assertTrue( seen[ 0 ] && seen[ 1 ] && seen[ 2 ] );
	}
}
