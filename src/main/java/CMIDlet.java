/*
 * Entry point for the app: the constructor stores the instance in a static field, startApp runs
 * Setup.init, creates the GameCore only once and shows it, and destroyApp signals destruction and
 * clears both static references.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CMIDlet extends MIDlet {

    public static CMIDlet midlet = null;
    public static GameCore game = null;

	public CMIDlet() {
		super();
		midlet = this;
	}

    public final void startApp() {
        System.out.println(">>>>>>>>>>>>{nokia_n73 code}<<<<<<<<<<<<");
		Setup.init();
		if (game == null) game = new GameCore();
		Display.getDisplay(midlet).setCurrent(game);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean conditional) {
		midlet.notifyDestroyed();
		midlet = null; game = null;
    }
}
