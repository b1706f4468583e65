/*
 * Drives the headless emulator: start launches AppControl and sends System.out into out so the
 * Sound class's lines can be read, keys are pressed and released through the MIDlet's
 * DisplayAccess, and private fields of MainCanvas and the scenes are read by reflection. Every
 * wait polls its condition every 20 ms and fails the test after 10 seconds. chosen links choose
 * and next: next only accepts a scene other than the one that last took a key, so a test never
 * acts on the screen it has just left.
 */
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Plays the game in the headless emulator: starts the MIDlet, presses keys, reads the screen and
 * the scenes' state. Each test starts its own game and ends it.
 */
final class Play
{
	/** GameFlow's states. */
	static final int INTRO = 1, COPYRIGHT = 2, TITLE = 3, STOP = 6;

	/** What the game printed; the sound stand-in prints a line when it plays and stops. */
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** Start the MIDlet as the emulator does and wait until its canvas shows the game. */
	static void start()
	{
		// Kept so the wait below can tell the new MIDlet from one left by an earlier test.
		AppControl previous = AppControl.instance;
		out.reset();
		System.setOut( new PrintStream( out, true ) );
		// An in-memory record store and the system class loader, so the test reads the same static
		// fields the game writes.
		Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", "AppControl" } );
		// Ready means a new instance, a display, MainCanvas current and at least one scene pushed.
		waitFor( "the canvas shown", () -> AppControl.instance != previous && midlet().getDisplayAccess() != null && display().getCurrent() == get( MainCanvas.class, "instance" ) && (Integer) get( MainCanvas.class, "sceneCount" ) > 0 );
	}

	/** Answer the intro's sound question and wait for the title. */
	static void intro( boolean sound )
	{
		waitFor( "the intro", () -> state() == INTRO );
		if ( !sound )
		{
			// Key -4 moves to the second answer, which refuses sound; -5 then confirms.
			key( -4 );
		}
		key( -5 );
		waitFor( "the title", () -> state() == TITLE );
	}

	/** Leave the title with a key and wait for the main menu. */
	static void menu()
	{
		// The title takes keys once its sheet is loaded and the lower frame has slid in.
		waitFor( "the title", () -> top() == scene( 0 ) && state() == TITLE && get( top(), "titleScreen" ) != null && !(Boolean) get( top(), "titleMoveOut" ) );
		sleep( 100 );
		// Recording the title as chosen makes next wait for a different scene, the menu.
		chosen = top();
		key( -5 );
		next( MenuScene.class );
	}

	/** The scene on top when the last choice was made. */
	private static Scene chosen;

	/** Move down to an item of the scene on top and choose it. */
	static void choose( int item )
	{
		chosen = top();
		for ( int i=0; i < item; i++ )
		{
			// Each -2 moves one item down, counting from item 0.
			key( -2 );
		}
		key( -5 );
	}

	/** Wait for a scene of a kind on top, other than the one that the last choice was made in, ready for keys. */
	static Scene next( Class<? extends Scene> kind )
	{
		// ChoiceMenu has no state field, so only its being active is checked; any other scene must
		// also be in state 3.
		waitFor( kind.getName(), () -> kind.isInstance( top() ) && top() != chosen && top().isActive() && ( top() instanceof ChoiceMenu || (Integer) get( top(), "state" ) == 3 ) );
		return top();
	}

	/** Choose exit in the main menu and wait until the MIDlet has ended. */
	static void quit()
	{
		// Exit is item 3 of the main menu, so the main menu must be on top.
		choose( 3 );
		waitFor( "the end of the game", Play::ended );
	}

	/** Whether the music plays: the sound stand-in's last line says so. */
	static boolean music()
	{
		String printed = out.toString();
		// lastIndexOf gives -1 when a line is absent, so output with neither line counts as no
		// music.
		return printed.lastIndexOf( "Sound: playing" ) > printed.lastIndexOf( "Sound: stopped" );
	}

	static boolean ended() { return MIDletBridge.getCurrentMIDlet() != AppControl.instance; }

	static MIDletAccess midlet() { return MIDletBridge.getMIDletAccess( AppControl.instance ); }

	static Display display() { return midlet().getDisplayAccess().getDisplay(); }

	/** Press a key and release it a moment later, as the emulator's keypad does. */
	static void key( int code )
	{
		DisplayAccess keypad = midlet().getDisplayAccess();
		keypad.keyPressed( code );
		sleep( 80 );
		keypad.keyReleased( code );
	}

	/** Colour of a pixel on the emulator's screen. */
	static int pixel( int x, int y )
	{
		J2SEMutableImage screen = (J2SEMutableImage) ( (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay() ).getDisplayImage();
		// The alpha byte is masked off, so colours compare as 0xRRGGBB.
		return ( (BufferedImage) screen.getImage() ).getRGB( x, y ) & 0xFFFFFF;
	}

	static void waitFor( String what, BooleanSupplier condition )
	{
		long end = System.currentTimeMillis() + 10000;
		while ( !condition.getAsBoolean() )
		{
			// The condition is tested before the deadline, so one already true never fails;
			// otherwise the message names what was awaited.
			assertTrue( "waiting for " + what, System.currentTimeMillis() < end );
			sleep( 20 );
		}
	}

	static void sleep( long time )
	{
		try
		{
			Thread.sleep( time );
		}
		catch ( InterruptedException e ) {}
	}

	/** The scene at a place of the stack, 0 being GameFlow, and the one on top. */
	static Scene scene( int i ) { return ( (Scene[]) get( MainCanvas.class, "sceneStack" ) )[ i ]; }

	static Scene top() { return scene( (Integer) get( MainCanvas.class, "sceneCount" ) - 1 ); }

	/** GameFlow's state. */
	static int state() { return (Integer) get( scene( 0 ), "state" ); }

	/** The text that a MessageBox shows, unwrapped. */
	static String text( Scene message ) { return ( (String) get( message, "text" ) ).replace( '\n', ' ' ); }

	/** A field of an object, or a static one of a class. */
	static Object get( Object owner, String name )
	{
		try
		{
			// getDeclaredField finds only fields declared on that exact class, not inherited ones.
			Field field = ( owner instanceof Class ? (Class<?>) owner : owner.getClass() ).getDeclaredField( name );
			field.setAccessible( true );
			// A null receiver is what Field.get takes for a static field.
			return field.get( owner instanceof Class ? null : owner );
		}
		catch ( ReflectiveOperationException e )
		{
			// A missing field fails the test as an AssertionError instead of a checked exception.
			throw new AssertionError( e );
		}
	}
}
