/*
 * Swing panel that runs its own private setup step once, during construction.
 */
package com.ralnoro.workflow.studio.graphics;

import javax.swing.JPanel;

public class ProcessViewer extends JPanel {

	public ProcessViewer() {
		init();
	}

	private void init(){

	}

}
