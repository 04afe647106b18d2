package com.melrerex.xiaoshengchu.util;

import java.io.File;

public class FileUtil {
	/**
	 * True when the path exists and is both readable and writable.
	 */
	public static boolean isFileCanReadAndWrite(String path) {
		File file = new File(path);
		return file.exists() && file.canRead() && file.canWrite();
	}
}
