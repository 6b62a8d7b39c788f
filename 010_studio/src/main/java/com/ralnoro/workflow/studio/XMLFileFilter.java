/*
 * Accepts a file name only when the text after its last dot is "xml" in any letter case; the
 * directory argument is ignored.
 */
package com.ralnoro.workflow.studio;

import java.io.File;
import java.io.FilenameFilter;

public class XMLFileFilter implements FilenameFilter {

	public XMLFileFilter() {
	}

	public boolean accept(File dir, String name) {
		String extension = null;

		// Get the file extension		
		int idx = name.lastIndexOf('.');
		// A dot at the start, as in ".xml", or at the end leaves no extension, so such a name is
		// rejected.
		if ((idx > 0) && (idx < name.length() - 1)) {
			extension = name.substring(idx + 1).toLowerCase();
		}

		if (null == extension) {
			return false;
		}

		// Check the file extension
		if (extension.equals("xml")) {
			return true;
		}

		return false;
	}
}
