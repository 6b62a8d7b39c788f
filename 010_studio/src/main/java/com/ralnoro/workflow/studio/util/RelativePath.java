package com.ralnoro.workflow.studio.util;

import java.io.File;
import java.nio.file.Path;

/**
 * Builds the path of a file relative to a folder, so that a drawing refers to its images
 * relative to its XML file.
 */
public final class RelativePath {

	private RelativePath() {
	}

	/**
	 * @param folder the folder the path is relative to, null for a drawing that has no folder yet
	 * @param file the file
	 * @return the path of file relative to folder, or the absolute path of file when there is no
	 *         folder or the two do not share a root (another drive)
	 */
	public static String getRelativePath(File folder, File file) {
		if (folder == null) {
			return file.getAbsolutePath();
		}
		// normalize drops "." and ".." segments so that relativize sees plain paths.
		Path base = folder.getAbsoluteFile().toPath().normalize();
		Path target = file.getAbsoluteFile().toPath().normalize();
		// relativize throws when the roots differ, such as two drives.
		if (base.getRoot() == null || !base.getRoot().equals(target.getRoot())) {
			return file.getAbsolutePath();
		}
		// For example, folder /a/b and file /a/c/img.png give "../c/img.png".
		return base.relativize(target).toString();
	}
}
