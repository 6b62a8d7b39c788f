package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.event.KeyEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

/**
 * The outline width button of the formatting tool bar: it pops up the line width choices.
 */
public class LineWeightChooserLabel extends PictureOnlyLabel {

	public LineWeightChooserLabel(ImageIcon img, String tooltipText) {
		super(img, tooltipText);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (KeyEvent.VK_ENTER == e.getKeyCode()) {
					showPopup();
				}
			}
		});
	}

	private void showPopup() {
		// This popup is the single instance held by StudioFrameListener, so every chooser label
		// opens the same popup, just under itself.
		StudioFrameListener.theLineWeightPopup.show(this, 0, getHeight());
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		showPopup();
	}
}
