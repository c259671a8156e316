package com.prinofen.gde;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The entries of a zip or jar archive, read once. A missing or unreadable archive holds nothing.
 */
public class JarResources {
	private final Hashtable entries = new Hashtable();

	public JarResources(String archivePath) {
		try {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(archivePath));
			try {
				ZipEntry entry;
				byte[] buf = new byte[4096];
				while ((entry = zip.getNextEntry()) != null) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					for (int n; (n = zip.read(buf)) > 0;)
						bytes.write(buf, 0, n);
					entries.put(entry.getName(), bytes.toByteArray());
				}
			} finally {
				zip.close();
			}
		} catch (IOException e) {
		}
	}

	// The bytes of the named entry, or null. A leading "/" is allowed, as in Class.getResource.
	public byte[] getResource(String name) {
		return (byte[]) entries.get(name.startsWith("/") ? name.substring(1) : name);
	}
}
