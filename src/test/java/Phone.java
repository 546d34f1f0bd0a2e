import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** MicroEmulator's phone with no window, set up as its Headless runner sets it up. */
final class Phone implements EmulatorContext {

	/**
	 * Static because the emulator is global: it is set up once per JVM for all tests.
	 */
	private static boolean on = false;

	private final DisplayComponent display = new NoUiDisplayComponent();
	private final InputMethod input = new J2SEInputMethod();
	private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
	private final FontManager fonts = new J2SEFontManager();

	/** Sets the phone up once, with a MIDlet of its own that serves the suite's resources. */
	static void setUp() throws Exception {
		// Later calls return at once, and DeviceFactory and MIDletBridge keep the first setup.
		if (on) return;
		Phone phone = new Phone();
		DeviceFactory.setDevice(DeviceImpl.create(phone, Phone.class.getClassLoader(),
			DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
		MIDletBridge.setMicroEmulator(new Common(phone));
		MIDletBridge.setThreadMIDletContext(new MIDletContext());
		// Its lifecycle methods do nothing; it only needs to be the current MIDlet.
		MIDletBridge.setCurrentMIDlet(new MIDlet() {
			protected void startApp() { }
			protected void pauseApp() { }
			protected void destroyApp(boolean unconditional) { }
		});
		// Runs after the device is set, because the images load through it.
		Setup.init();
		// Set only after success, so a failed setup is tried again on the next call.
		on = true;
	}

	/** A new game with no loop thread (no CMIDlet runs): the test runs the loop's frames. */
	static GameCore newGame() throws Exception {
		setUp();
		// moveTicks is static and would otherwise carry over from the last game.
		Hero.moveTicks = 0;
		return new GameCore();
	}

	public DisplayComponent getDisplayComponent() { return display; }

	public InputMethod getDeviceInputMethod() { return input; }

	public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }

	public FontManager getDeviceFontManager() { return fonts; }

	/**
	 * Resources come from the test classpath, where the images and tracks under /bin/ are found.
	 */
	public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }

	public boolean platformRequest(String url) { return false; }
}
