package com.prinofen.gde;

import static org.junit.Assert.fail;

import host.AppletHost;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * An FTP server on port 21 holding the displays pump (a Button) and tank (a Label) and the
 * password "secret" in /device, and the applet in AppletHost's frame, with ways to use it.
 */
public abstract class GdeFixture {
	static final String NEW = GdeStrings.getString("GDT_NEW_ITEM");
	final FakeFtpServer server = new FakeFtpServer();
	final UnixFakeFileSystem fs = new UnixFakeFileSystem();
	AppletHost host;
	GdeApplet applet;

	@Before
	public void startServer() throws Exception {
		fs.add(new DirectoryEntry("/device"));
		put("/device/password.txt", "secret\n".getBytes());
		put("/device/pump.gdt", display(new Button("Start")));
		put("/device/tank.gdt", display(new java.awt.Label("Level")));
		server.setFileSystem(fs);
		server.addUserAccount(new UserAccount("gde", "gde", "/"));
		server.setServerControlPort(21);
		server.start();
		waitFor(server::isStarted);
	}

	@After
	public void stopAll() throws Exception {
		if (host != null) {
			applet.stop();
			applet.destroy();
			host.frame.dispose();
		}
		server.stop();
	}

	void put(String path, byte[] bytes) {
		FileEntry file = new FileEntry(path);
		file.setContents(bytes);
		fs.add(file);
	}

	// A serialized display with the beans side by side.
	static byte[] display(Component... beans) throws IOException {
		BeanBox bb = new BeanBox();
		for (int i = 0; i < beans.length; i++) {
			Wrapper w = new Wrapper(beans[i]);
			w.setBounds(20 + 100 * i, 20, 80, 30);
			bb.add(w);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(bb);
		out.close();
		return bytes.toByteArray();
	}

	GdeApplet start(String... params) throws Exception {
		GdeApplet.m_isApplet = true;
		List<String> args = new ArrayList<String>(Arrays.asList("HOST=localhost", "FTP_ROOT=/device",
				"FTP_USER=gde", "FTP_PASSWORD=gde", "PALETTES=stubs/palettes.txt"));
		args.addAll(Arrays.asList(params));
		host = new AppletHost(args.toArray(new String[0]));
		applet = host.applet;
		return applet;
	}

	// Started, and the palettes are loaded, and so is the display that LOAD names.
	void startEditor(String... params) throws Exception {
		start(params);
		waitFor(() -> button("Edit").isEnabled());
		if (Arrays.toString(params).contains("LOAD="))
			loaded();
	}

	// The start thread has shown the display: it holds the applet's lock while it loads one.
	void loaded() throws Exception {
		waitFor(() -> {
			synchronized (applet) {
				return bb().getComponentCount() > 0;
			}
		});
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(50);
		}
		flush();
	}

	static void flush() throws Exception {
		EventQueue.invokeAndWait(() -> {});
		EventQueue.invokeAndWait(() -> {});
	}

	// The showing component of that type, with that label when one is given.
	static <T extends Component> T find(Container root, Class<T> type, String label) {
		for (Component c : root.getComponents()) {
			if (!c.isShowing())
				continue;
			if (type.isInstance(c) && (label == null || label.equals(c instanceof Button ? ((Button) c).getLabel()
					: c instanceof Checkbox ? ((Checkbox) c).getLabel() : null)))
				return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type, label);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	Button button(String label) {
		return find(host.frame, Button.class, label);
	}

	TextField field() {
		return find(host.frame, TextField.class, null);
	}

	static void click(Button b) throws Exception {
		EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
	}

	// For actions that open a modal dialog.
	static void clickLater(Button b) {
		EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
	}

	static void type(TextField f, String text) throws Exception {
		f.setText(text);
		flush();
	}

	// As a user choosing an item of the display list; a dialog it opens is left to the caller.
	static void choose(String item) {
		Choice c = GdeTopPanel.topCard.gdtList;
		EventQueue.invokeLater(() -> {
			c.select(item);
			c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		});
	}

	static Dialog dialog() throws Exception {
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					found[0] = (Dialog) w;
			return found[0] != null;
		});
		return found[0];
	}

	// Answers the dialog that is showing with the button of that label, after typing the text.
	static void answer(String text, String label) throws Exception {
		Dialog d = dialog();
		if (text != null)
			type(find(d, TextField.class, null), text);
		click(find(d, Button.class, label));
		waitFor(() -> !d.isShowing());
	}

	void password(String pw) throws Exception {
		click(button("Password"));
		type(field(), pw);
		click(button("OK"));
	}

	static String[] items(Choice c) {
		String[] items = new String[c.getItemCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = c.getItem(i);
		return items;
	}

	static MouseEvent mouse(Component c, int id, int x, int y, int modifiers) throws Exception {
		MouseEvent e = new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1);
		EventQueue.invokeAndWait(() -> c.dispatchEvent(e));
		return e;
	}

	BeanBox bb() {
		return applet.editorPanel.bb;
	}

	String messages() {
		return applet.statusOut.getText();
	}
}
