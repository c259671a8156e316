/*
 * Stand-in for the page designer: runs GdeApplet in a Frame through GdeAppletWD, over the
 * project folder ROOT. Usage: DesignerHost ROOT PALETTE_FILE [DISPLAY]
 */
package host;

import com.prinofen.WebDesigner.ICustomPageIntegrator;
import com.prinofen.gde.GdeApplet;

import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;

/**
 * Launches the designer applet in a window over a project folder, answering its queries with that
 * folder, an optional display name and the folder's .gdt names without extension.
 */
public class DesignerHost implements ICustomPageIntegrator {
	private final String root;
	private final String display;

	DesignerHost(String root, String display) {
		this.root = root;
		this.display = display;
	}

	public static void main(String[] args) {
		String root = new File(args[0]).getAbsolutePath();
		File paletteFile = new File(args[1]).getAbsoluteFile();
		DesignerHost host = new DesignerHost(root, args.length > 2 ? args[2] : null);
		GdeApplet applet = new GdeApplet();
		Frame frame = AppletHost.frame(applet, "GDE - " + root);
		applet.GdeAppletWD(host, root, paletteFile.getParent(), "", paletteFile.getName(), "", "en", root);
		applet.init();
		applet.start();
		frame.setVisible(true);
	}

	public String getSelectedFile() {
		return display;
	}

	public String getPathProject() {
		return root;
	}

	public String[] GetAllFiles() {
		String[] names = new File(root).list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".gdt");
			}
		});
		if (names == null)
			return new String[0];
		for (int i = 0; i < names.length; i++)
			names[i] = names[i].substring(0, names[i].length() - 4);
		return names;
	}
}
