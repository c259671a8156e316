/*
 * Stand-in for the browser: runs GdeApplet in a Frame, with the NAME=value arguments as its
 * applet parameters. It is the applet's stub and context; code and document base are the
 * working folder.
 */
package host;

import com.prinofen.gde.GdeApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AppletHost implements AppletStub, AppletContext {
	public final GdeApplet applet = new GdeApplet();
	public final Frame frame = frame(applet, "GDE");
	private final Hashtable<String, String> parameters = new Hashtable<String, String>();
	private final URL base;

	public AppletHost(String[] args) throws MalformedURLException {
		for (String arg : args) {
			int eq = arg.indexOf('=');
			parameters.put(arg.substring(0, eq), arg.substring(eq + 1));
		}
		base = new File(System.getProperty("user.dir")).toURI().toURL();
		applet.setStub(this);
		applet.init();
		applet.start();
		frame.setVisible(true);
	}

	public static void main(String[] args) throws Exception {
		new AppletHost(args);
	}

	// A window for the applet; closing it stops and destroys the applet, then ends the program.
	static Frame frame(final GdeApplet applet, String title) {
		Frame frame = new Frame(title);
		frame.add(applet);
		frame.setSize(820, 600);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		return frame;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	/**
	 * The name is ignored and the one applet is always returned, whereas AppletContext.getApplet
	 * returns null for a name that no applet has.
	 */
	public Applet getApplet(String name) {
		return applet;
	}

	public Enumeration<Applet> getApplets() {
		Vector<Applet> applets = new Vector<Applet>();
		applets.add(applet);
		return applets.elements();
	}

	public void showDocument(URL url) {
		System.out.println("showDocument " + url);
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " " + target);
	}

	/**
	 * Status text is dropped here, whereas a browser shows it in its status line.
	 */
	public void showStatus(String status) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return null;
	}
}
