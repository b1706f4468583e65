import javax.microedition.lcdui.Graphics;

/**
 * A scene blocks its caller inside run() until load() returns. A scene shows another by calling
 * that scene's run() from within load().
 */
public abstract class Scene
{
	/**
	 * Scene state flag.
	 */
	protected boolean active;

	/*
	 * Constructor / initialization
	 */
/*=================================================================================================*/
	
	/**
	 * Run the scene: it is pushed inactive on the stack, load() is called and the scene is
	 * popped from the stack when load() returns.
	 */
	public final void run() throws Exception
	{
		// Pushed inactive so painting and key routing skip it until load() sets active.
		active = false;
		MainCanvas.push( this );
		load();
		// Pops whatever is on top, which is this scene only if every scene run from load() has
		// already returned.
		MainCanvas.pop();
	}

	/*
	 * Commons
	 */
/*=================================================================================================*/

	/**
	 * Obtain the scene active state.
	 */
	public final boolean isActive() { return active; }

	/*
	 * Common canvas manipulation services generalized to the current scene.
	 */
/*=================================================================================================*/
	
	/**
	 * Request a repaint.
	 */
	protected final void requestRepaint() { MainCanvas.requestRepaint(); }
	
	/**
	 * Request an immediate repaint.
	 */
	protected final void repaintNow() { MainCanvas.repaintNow(); }

	/*
	 * Abstract scene event handling.
	 */
/*=================================================================================================*/
	
	/**
	 * Main scene code.
	 */
	protected abstract void load() throws Exception;
	
	/**
	 * Only called if the scene is active. If true is passed to redraw, the full scene state should
	 * be redrawn onto the graphics passed down. Partial redraws are allowed only if permitted by a
	 * false value.
	 */
	protected abstract void paintScene( Graphics graphics, boolean redraw );
	
	/**
	 * Key action.
	 */
	protected abstract void onKeyPressed( int keyCode, int action );
	/**
	 * Loops in load() poll flags that these handlers set, so handlers only record state and
	 * return.
	 */
	protected abstract void onKeyReleased( int keyCode, int action );
}
