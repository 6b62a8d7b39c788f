/*
 * Lets the user pick an image file to show as the icon of the selected process holder figures, or
 * clears those icons. doIt dispatches on the function code given to the constructor; a code other
 * than CHANGE_IMAGE or REMOVE_IMAGE does nothing. Both actions touch only selected
 * FigProcessHolder figures, then mark the drawing as needing a save. The file chooser and the
 * image picker popup are static, so every instance shares them, and the chooser keeps its last
 * folder between uses.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ImagePickerPopup;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.io.File;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;

/**
 *	Sets or removes the image icon of the selected process figs.
 */
public class CmdChangeImageIcon extends Cmd {

	private static JFileChooser fileChooser = new JFileChooser();
	private int function = -1;
	public static final int CHANGE_IMAGE = 0;
	public static final int REMOVE_IMAGE = 1;
	
	
	/**
	 * Accepts directories, so the user can browse into them. It also accepts names ending in .gif,
	 * .png or .jpg in any case, because the name is lowercased first; a .jpeg file is not listed.
	 */
	private class ImageOnlyFilter extends FileFilter {
		
		public boolean accept(File file) {
	        String filename = file.getName().toLowerCase();
	        if (file.isDirectory() || filename.endsWith(".gif") || filename.endsWith(".png") || filename.endsWith(".jpg")) {
	            return true;
	        }
	        return false;
		}

		public String getDescription() {
			return RB.getString("cmdChangeImageIcon.filterDescription.txt");
		}
	
	}
	/**
	 * Shared popup; both actions hide it so it does not stay open over the chooser or after an
	 * icon is cleared.
	 */
	private static ImagePickerPopup theImagePickerPopup = new ImagePickerPopup();
	
	
	public CmdChangeImageIcon( int function ) {
		super ("CmdChangeImageIcon");
		this.function = function;
	}

	public void doIt() {
		switch (this.function) {
			case CHANGE_IMAGE :
				selectImage();
				break;
			case REMOVE_IMAGE :
				removeImage();
				break;
			default:
		}
	}

	public void undoIt() {

	}

	private void removeImage() {
		DrawingPanel dp = StudioFrameListener.getCurrentDrawingPanel();
		if (null != dp ) {
			Editor editor = dp.getEditor();
			SelectionManager sm = editor.getSelectionManager();
			// With no selection the loop is skipped, but the popup is still hidden and the drawing
			// is still flagged for saving.
			if (0 != sm.size()) {
				Iterator iter = sm.getFigs().iterator();
				while (iter.hasNext()) {
					Fig fig = (Fig) iter.next();
					if (fig instanceof FigProcessHolder) {
						((FigProcessHolder) fig).setIcon(null);
					}
				}
			}
		}
		theImagePickerPopup.setVisible(false);
		StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
	}
	
	private void selectImage() {
		if (theImagePickerPopup.isShowing()) {
			theImagePickerPopup.setVisible(false);
		}
		fileChooser.setDialogTitle( RB.getString("cmdChangeImageIcon.title.txt") );
		fileChooser.setFileFilter(new ImageOnlyFilter());
		final int result = fileChooser.showDialog(StudioFrameListener.getFrame(), RB.getString("cmdChangeImageIcon.select.btn.txt"));
		// Only approve goes on to read the selected file; cancel or an error returns here.
		if (result != JFileChooser.APPROVE_OPTION) return;
		
		// create the icon from the image		
		File imageFile = fileChooser.getSelectedFile();
		ImageIcon imgIcon = new ImageIcon(imageFile.getAbsolutePath());
		// ImageIcon reports -1 for width and height when the file cannot be loaded as an image,
		// which sends control to the error dialog instead of changing any figure.
		if (null != imgIcon && imgIcon.getIconHeight() >= 0 && imgIcon.getIconWidth() >= 0) {
			DrawingPanel dp = StudioFrameListener.getCurrentDrawingPanel();
			if (null != dp ) {
				Editor editor = dp.getEditor();
				SelectionManager sm = editor.getSelectionManager();
				if (0 != sm.size()) {
					Iterator iter = sm.getFigs().iterator();
					while (iter.hasNext()) {
						Fig fig = (Fig) iter.next();
						if (fig instanceof FigProcessHolder) {
							((FigProcessHolder) fig).setIcon(imgIcon);
						}
					}
				}
			}
			// Reached after a readable image even when no FigProcessHolder was selected, so the
			// drawing is flagged anyway.
			StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		} else {
			final String errorMsg = RB.getString("cmdChangeImageIcon.error.message.txt");
			JOptionPane.showMessageDialog( StudioFrameListener.getFrame(), errorMsg, RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE );
		}
	}

}
