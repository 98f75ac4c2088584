package com.minebex.editor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileManager {
	/**
	 * The files of a folder whose names end with extension, in name order; an empty list where
	 * the folder is missing.
	 */
	public static List<File> getFilesOfDirectory(File directory, String extension) {
		List<File> files = new ArrayList<File>();
		File[] all = directory.listFiles();
		if (null != all) {
			Arrays.sort(all);
			for (File file : all) {
				if (file.isFile() && file.getName().endsWith(extension))
					files.add(file);
			}
		}
		return files;
	}
}
