/*
 * Lists, reads, writes and deletes display files, and reads the password file, either over one FTP
 * connection or, once InterfaceWD has been given an integrator, in its project folder, which then
 * takes precedence for every operation. get deserializes a stored BeanBox and put serializes one.
 * The public operations are synchronized because they share the single FTP client. Over FTP,
 * connect must succeed first, or each operation fails with the NOT_CONNECTED text.
 */
package com.prinofen.gde;

import com.prinofen.WebDesigner.ICustomPageIntegrator;
import com.prinofen.misc.GlobalConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.text.Collator;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * The display (GDT) files: NAME.gdt in FTP_ROOT on the controller's FTP server, or in the
 * designer's project folder after InterfaceWD. A file holds the serialized, disconnected BeanBox.
 */
public class GdeDisplayList {
	private static final String EXT = ".gdt";
	private static final String PASSWORD_FILE = "password.txt";

	private final Collator collator;
	private FTPClient ftp;
	private ICustomPageIntegrator wd;
	private boolean fATV;

	GdeDisplayList(Locale locale) {
		collator = Collator.getInstance(locale);
	}

	void InterfaceWD(ICustomPageIntegrator wd) {
		this.wd = wd;
	}

	void setATV(boolean fATV) {
		this.fATV = fATV;
	}

	/**
	 * Any earlier connection is closed first; ftp is set only after login, binary mode and the
	 * root directory have all succeeded, so a failed connect leaves the list unconnected and the
	 * half-opened client closed.
	 */
	synchronized void connect(String host) throws IOException {
		disconnect();
		FTPClient client = new FTPClient();
		try {
			client.connect(host);
			if (!client.login(GlobalConfig.getFtpUser(), GlobalConfig.getFtpPassword())
					|| !client.setFileType(FTP.BINARY_FILE_TYPE))
				throw new IOException(client.getReplyString().trim());
			client.enterLocalPassiveMode();
			String root = GlobalConfig.getFtpRoot();
			// An empty or absent root keeps the server's login directory.
			if (root != null && root.length() > 0 && !client.changeWorkingDirectory(root))
				throw new IOException(client.getReplyString().trim());
		} catch (IOException e) {
			close(client);
			throw e;
		}
		ftp = client;
	}

	synchronized void disconnect() {
		if (ftp != null)
			close(ftp);
		ftp = null;
	}

	/**
	 * Errors on logout or disconnect are ignored, since the client is dropped either way.
	 */
	private static void close(FTPClient client) {
		try {
			if (client.isConnected()) {
				client.logout();
				client.disconnect();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * In the project folder the names come as the integrator gives them; over FTP only names
	 * ending in .gdt in any letter case are kept, cut to the base name, so "Main.GDT" gives
	 * "Main". Both lists are sorted with the locale's collator.
	 */
	synchronized String[] list() throws IOException {
		String[] names;
		if (wd != null)
			names = wd.GetAllFiles();
		else {
			Vector gdts = new Vector();
			String[] files = client().listNames();
			if (files == null)
				throw new IOException(ftp.getReplyString().trim());
			for (int i = 0; i < files.length; i++)
				if (files[i].toLowerCase().endsWith(EXT))
					gdts.add(files[i].substring(0, files[i].length() - EXT.length()));
			names = (String[]) gdts.toArray(new String[gdts.size()]);
		}
		Arrays.sort(names, collator);
		return names;
	}

	/**
	 * A missing or unreadable file fails in read; a class the stream names that can't be found is
	 * rethrown as IOException.
	 */
	synchronized BeanBox get(String name) throws IOException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(read(name + EXT)));
		try {
			return (BeanBox) in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e.toString());
		} finally {
			in.close();
		}
	}

	/**
	 * The whole box is serialized to memory before anything is stored, so a failure while
	 * serializing leaves the stored file as it was.
	 */
	synchronized void put(String name, BeanBox bb) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(bb);
		out.close();
		if (wd != null)
			Files.write(new File(wd.getPathProject(), name + EXT).toPath(), bytes.toByteArray());
		else if (!client().storeFile(name + EXT, new ByteArrayInputStream(bytes.toByteArray())))
			throw new IOException(ftp.getReplyString().trim());
	}

	/**
	 * A project-folder file that can't be deleted is reported as NoSuchFileException with its
	 * path; over FTP the server's reply becomes the message.
	 */
	synchronized void delete(String name) throws IOException {
		if (wd != null) {
			File file = new File(wd.getPathProject(), name + EXT);
			if (!file.delete())
				throw new NoSuchFileException(file.getPath());
		} else if (!client().deleteFile(name + EXT))
			throw new IOException(ftp.getReplyString().trim());
	}

	// The first line of password.txt.
	synchronized String getPassword() throws IOException {
		// The file is read whole into memory; an empty file gives null.
		return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(read(PASSWORD_FILE)))).readLine();
	}

	/**
	 * From the project folder when an integrator is set, else fetched over FTP into memory, with
	 * the server's reply as the error.
	 */
	private byte[] read(String file) throws IOException {
		if (wd != null)
			return Files.readAllBytes(new File(wd.getPathProject(), file).toPath());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (!client().retrieveFile(file, bytes))
			throw new IOException(ftp.getReplyString().trim());
		return bytes.toByteArray();
	}

	/**
	 * Each FTP operation takes the client here, so none runs without a connection.
	 */
	private FTPClient client() throws IOException {
		if (ftp == null)
			throw new IOException(GdeStrings.getString("NOT_CONNECTED"));
		return ftp;
	}
}
