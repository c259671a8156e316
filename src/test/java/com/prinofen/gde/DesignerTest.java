/*
 * Runs the applet as it is embedded in a designer. An ICustomPageIntegrator over a temporary
 * folder supplies the project path, the display names and the selected display. Displays are then
 * plain .gdt files in that folder rather than entries on the FTP server. designer writes pump and
 * tank, starts the applet in a frame and waits until the selected display is current. The tests
 * cover listing, saving, a not-yet-existing display, image lookup in the web folder and the calls
 * that beans make through GdeInterface.
 */
package com.prinofen.gde;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prinofen.WebDesigner.ICustomPageIntegrator;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DesignerTest extends GdeFixture {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * A frame of this test's own, disposed after each test; beanCalls uses the fixture's host
	 * instead.
	 */
	private final Frame frame = new Frame();

	@After
	public void closeFrame() {
		frame.dispose();
	}

	// The designer over the temporary folder, with selected as its selected display.
	private GdeApplet designer(final String selected) throws Exception {
		final File root = tmp.getRoot();
		// Each file holds one bean at (20,20), 80 by 30, as GdeFixture.display writes it.
		Files.write(new File(root, "pump.gdt").toPath(), display(new Button("Start")));
		Files.write(new File(root, "tank.gdt").toPath(), display(new Label("Level")));
		ICustomPageIntegrator wd = new ICustomPageIntegrator() {
			public String getSelectedFile() {
				return selected;
			}

			public String getPathProject() {
				return root.getPath();
			}

			// Sorted file names without the extension, so "pump.gdt" and "tank.gdt" give pump and
			// tank; a file saved during a test shows up on the next call.
			public String[] GetAllFiles() {
				String[] names = root.list();
				Arrays.sort(names);
				for (int i = 0; i < names.length; i++)
					names[i] = names[i].replace(".gdt", "");
				return names;
			}
		};
		GdeApplet applet = new GdeApplet();
		frame.add(applet);
		frame.setSize(800, 500);
		// Resolved against the working folder so its parent folder and its file name can be passed
		// separately.
		File palettes = new File("stubs/palettes.txt").getAbsoluteFile();
		applet.GdeAppletWD(wd, root.getPath(), palettes.getParent(), "", palettes.getName(), "", "en", root.getPath());
		applet.init();
		applet.start();
		frame.setVisible(true);
		waitFor(() -> GdeTopPanel.topCard.current.equals(selected));
		// The loading thread holds the applet's lock while it shows a display, so taking the lock
		// waits for the load to finish before pending events are flushed.
		synchronized (applet) {
			flush();
		}
		return applet;
	}

	@Test
	public void designerModeListsOpensAndSaves() throws Exception {
		GdeApplet applet = designer("tank");
		assertArrayEquals(new String[] { NEW, "pump", "tank" }, items(GdeTopPanel.topCard.gdtList));
		// 80 is the width written into tank.gdt, so the bean kept its saved bounds.
		assertTrue(applet.editorPanel.bb.getComponent(0).getBounds().width == 80);
		assertEquals(2, applet.palettes.size());
		// Designer mode shows neither the password nor the delete button.
		assertNull(find(frame, Button.class, "Password"));
		assertNull(find(frame, Button.class, "Delete"));
		click(find(frame, Button.class, "Save"));
		// The save dialog's name field is the only text field showing.
		type(find(frame, java.awt.TextField.class, null), "copy1");
		click(find(frame, Button.class, "OK"));
		assertTrue(new File(tmp.getRoot(), "copy1.gdt").exists());
		assertEquals("copy1", GdeTopPanel.topCard.gdtList.getSelectedItem());
	}

	@Test
	public void designerOpensADisplayThatDoesNotExistYetEmpty() throws Exception {
		// No file named later exists, so the box stays empty and no error is reported.
		GdeApplet applet = designer("later");
		assertEquals(0, applet.editorPanel.bb.getComponentCount());
		assertEquals("", applet.statusOut.getText());
	}

	/**
	 * With an entry name, the bytes go into a zip archive as that single entry; closing the stream
	 * finishes the archive.
	 */
	private void write(File file, byte[] bytes, String entry) throws Exception {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		if (entry != null) {
			out = new ZipOutputStream(out);
			((ZipOutputStream) out).putNextEntry(new ZipEntry(entry));
		}
		out.write(bytes);
		out.close();
	}

	@Test
	public void loadImageLooksBesideTheClassThenInTheWebFolder() throws Exception {
		InputStream gif = getClass().getResourceAsStream("/key.gif");
		byte[] bytes = new byte[gif.available()];
		gif.read(bytes);
		File web = new File(tmp.getRoot(), "Website");
		// The image is placed loose as a.gif, inside images.zip as b.gif and inside
		// classes/user.jar as c.gif.
		write(new File(web, "a.gif"), bytes, null);
		write(new File(web, "images.zip"), bytes, "b.gif");
		write(new File(web, "classes/user.jar"), bytes, "c.gif");
		designer("tank");
		assertNotNull(GdeBeanSupport.loadImage(this, "/key.gif"));
		for (String name : new String[] { "/a.gif", "/b.gif", "/c.gif" })
			assertNotNull(name, GdeBeanSupport.loadImage(this, name));
		// null when no place holds the image.
		assertNull(GdeBeanSupport.loadImage(this, "/none.gif"));
	}

	@Test
	public void beanCalls() throws Exception {
		startEditor("LOAD=pump");
		GdeInterface gde = applet;
		assertEquals("localhost", GdeApplet.getHostParameter());
		GdeApplet.logMessage("hello");
		assertTrue(messages().contains("hello"));
		// A malformed address is written to the status area rather than thrown.
		gde.showDocument("http://[bad", true);
		assertTrue(messages().contains("MalformedURLException"));
		assertFalse(gde.isEditMode());
		gde.loadDisplay("tank");
		assertTrue(((Wrapper) bb().getComponent(0)).getBean() instanceof Label);
		click(button("Edit"));
		assertTrue(gde.isEditMode());
		click(button("Properties"));
		// The bean interface returns the same component as the first row of the open property
		// sheet.
		assertSame(applet.ps.getView(0), gde.getView(0));
	}
}
