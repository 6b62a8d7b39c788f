package com.ralnoro.workflow.studio;

import com.ralnoro.workflow.studio.i18n.RB;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and workflow XML files.
 */
public class StudioFileFilter extends FileFilter {

	public boolean accept(File file) {
		// Folders always pass so the user can browse into them. The extension test ignores case,
		// so ".XML" matches too.
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".xml");
	}

	public String getDescription() {
		return RB.getString("studioFileFilter.description.txt");
	}
}
