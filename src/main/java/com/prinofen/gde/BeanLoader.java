package com.prinofen.gde;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Loads the palettes: reads the palette file, where each line "Palette name=class,class,..." is a
 * palette, then loads each bean class and takes its label and icon from its BeanInfo. Errors are
 * reported through GdeApplet.logMessage.
 */
public class BeanLoader extends Thread {
	private final GdeTopPanel topPanel;
	private final Vector palettes;
	private final String palettesParam;
	private String pathFile;

	BeanLoader(GdeTopPanel topPanel, Vector palettes, String palettesParam) {
		this.topPanel = topPanel;
		this.palettes = palettes;
		this.palettesParam = palettesParam;
	}

	void setPathFile(String pathFile) {
		this.pathFile = pathFile;
	}

	public void run() {
		try {
			buildPalette();
			loadBeans();
		} finally {
			topPanel.beanInitDone();
		}
	}

	// The palette file is the path file when one is set (designer mode), else the PALETTES
	// parameter relative to the code base.
	void buildPalette() {
		palettes.removeAllElements();
		String source = (pathFile != null) ? pathFile : palettesParam;
		try {
			InputStream is = (pathFile != null) ? new FileInputStream(pathFile)
					: new URL(GdeTopPanel.applet.getCodeBase(), palettesParam).openStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					int eq = line.indexOf('=');
					if (line.trim().length() == 0 || line.trim().startsWith("#") || eq < 0)
						continue;
					PaletteDescriptor pd = new PaletteDescriptor(line.substring(0, eq).trim());
					StringTokenizer classes = new StringTokenizer(line.substring(eq + 1), ", \t");
					while (classes.hasMoreTokens())
						pd.objects.addElement(new ObjectDescriptor(classes.nextToken()));
					palettes.addElement(pd);
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			GdeApplet.logMessage(GdeStrings.getFormattedString("PALETTE_ERROR", new Object[] { source, e.toString() }));
		}
	}

	// A bean class that can't be loaded is reported and left out of its palette.
	void loadBeans() {
		for (int i = 0; i < palettes.size(); i++) {
			Vector objects = ((PaletteDescriptor) palettes.elementAt(i)).objects;
			for (int j = objects.size() - 1; j >= 0; j--) {
				ObjectDescriptor od = (ObjectDescriptor) objects.elementAt(j);
				try {
					BeanInfo bi = Introspector.getBeanInfo(Class.forName(od.className, false, BeanLoader.class.getClassLoader()));
					od.label = bi.getBeanDescriptor().getDisplayName();
					od.icon = bi.getIcon(BeanInfo.ICON_COLOR_32x32);
					if (od.icon == null)
						od.icon = bi.getIcon(BeanInfo.ICON_COLOR_16x16);
				} catch (Exception e) {
					GdeApplet.logMessage(GdeStrings.getFormattedString("BEAN_ERROR", new Object[] { od.className, e.toString() }));
					objects.removeElementAt(j);
				}
			}
		}
	}

	// The customizer class that c's BeanInfo names, or null.
	static Class getCustomizerClass(Class c) {
		try {
			return Introspector.getBeanInfo(c).getBeanDescriptor().getCustomizerClass();
		} catch (IntrospectionException e) {
			return null;
		}
	}
}
