package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

/**
 * The image button of the formatting tool bar: it pops up the choices to select or remove the
 * image of the selected activities.
 */
public class ImagePickerLabel extends PictureOnlyLabel {

	private final ImagePickerPopup popup = new ImagePickerPopup();

	public ImagePickerLabel(ImageIcon img, String tooltipText, StudioFrameListener studioFrameListener) {
		super(img, tooltipText);
		// Enter opens the popup just as a mouse press does, so the button also works from the
		// keyboard.
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (KeyEvent.VK_ENTER == e.getKeyCode()) {
					showPopup();
				}
			}
		});
	}

	private void showPopup() {
		// A y of getHeight() places the popup just under the label, with their left edges aligned.
		popup.show(this, 0, getHeight());
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		showPopup();
	}
}
