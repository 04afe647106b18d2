/*
 * Copies each entry of a zip file into a target directory through one shared 8 KB buffer, closing
 * every stream and the zip even when a step throws.
 */
package com.melrerex.xiaoshengchu.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NewZipUtils {
	/**
	 * Unpacks every entry of zip under dir, keeping the entries' paths.
	 */
	public static void extract(File zip, File dir) throws IOException {
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			byte[] buff = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(dir, entry.getName());
				String dirPath = dir.getCanonicalPath();
				String filePath = file.getCanonicalPath();
				// An entry whose canonical path leaves dir, such as "../a.txt", stops the whole
				// extraction with an IOException; entries already written stay on disk.
				if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
					throw new IOException("Entry outside target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A file can come without its own directory entry, so its parent directories are
				// made here.
				file.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				try {
					FileOutputStream out = new FileOutputStream(file);
					try {
						int n;
						while ((n = in.read(buff)) != -1) {
							out.write(buff, 0, n);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}
}
