/*
 * Single-line text field with a right-click menu of cut, copy and paste on the system clipboard. A
 * middle- or right-button click builds a new popup whose items carry the public action-command
 * constants and report back to actionPerformed on this instance. Cut and paste can be switched off
 * through their flags, while copy is always offered. Enabled states come from the field's text and
 * the clipboard contents at the time the popup opens.
 */
package com.ralnoro.workflow.studio.util;

import com.ralnoro.workflow.studio.ResourceLoader;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * JTextField with a cut, copy and paste popup menu.
 * 
 */
public class StudioTextField extends JTextField implements ActionListener, MouseListener {
	
	/**
	 * Action commands shared by the menu items and the dispatch in actionPerformed; a command
	 * matching none of them is ignored.
	 */
	public static final String TEXT_PASTE = "text.paste";
	public static final String TEXT_COPY = "text.copy";
	public static final String TEXT_CUT = "text.cut";
	
	private JPopupMenu popup;
	private Toolkit toolkit = getToolkit();
	
	private boolean allowCut = true;
	private boolean allowPaste = true;

	public StudioTextField() {
		// JTextField fires an ActionEvent on Enter, with the field text as its command unless one
		// is set, so such events also arrive at actionPerformed and match no branch unless that
		// text equals one of the constants.
		addActionListener(this);
		addMouseListener(this);
	}

	public StudioTextField(String text) {
		setText(text);
		addActionListener(this);
		addMouseListener(this);
	}
	
	/**
	 * Receives ActionEvent messages from a popup menu
	 * 
	 * @param e
	 *            ActionEvent from the popup menu
	 */
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		
		// Cut and copy take the whole field text, not just a selection; cut then clears the field.
		if (TEXT_CUT.equals(actionCommand)) {
			StringSelection ss = new StringSelection(getText());
			Clipboard clip = toolkit.getSystemClipboard();
			clip.setContents(ss, ss);
			setText(null);
		} else if (TEXT_COPY.equals(actionCommand)) {
			StringSelection ss = new StringSelection(getText());
			Clipboard clip = toolkit.getSystemClipboard();
			clip.setContents(ss, ss);
		} else if (TEXT_PASTE.equals(actionCommand)) {
			Clipboard clip = toolkit.getSystemClipboard();
			Transferable contents = clip.getContents(this);
			if (null != contents && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				try {
					String data = (String) contents.getTransferData(DataFlavor.stringFlavor);
					if (null != data) {
						// Splits only on "\n" and joins the pieces with nothing between them,
						// keeping the result on one line: "a\nb" pastes as "ab", while a "\r"
						// before the "\n" stays in the text.
						StringTokenizer st = new StringTokenizer(data, "\n");
						StringBuffer sb = new StringBuffer();
						while((st.hasMoreElements())) {
							sb.append(st.nextToken());
						}
						// Pasted text always goes after the current text, not at the caret.
						setText(getText() + sb.toString());
					}
				} catch (IOException ex) {
				} catch (UnsupportedFlavorException ex) {
				}
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
		// Only clicks involving the middle or right button open the popup.
		if ((0 == (e.getModifiers() & MouseEvent.BUTTON3_MASK)) && (0 == (e.getModifiers() & MouseEvent.BUTTON2_MASK)))
			return;
		createPopup(e.getX(), e.getY());
	}

	public void mousePressed(MouseEvent mouseEvent) {
	}

	public void mouseReleased(MouseEvent mouseEvent) {
	}

	public void mouseEntered(MouseEvent mouseEvent) {
	}

	public void mouseExited(MouseEvent mouseEvent) {
	}
	
	/**
	 * create the popup menu.
	 * 
	 * @param x
	 *            x position of the popup
	 * @param y
	 *            y position of the popup
	 */
	private void createPopup(int x, int y) {
		popup = new JPopupMenu();
		// A new popup on each click keeps its enabled states in step with the current text and
		// clipboard.
		getGeneralEditPopupItems(popup, x, y);
		popup.pack();
		popup.show(this, x, y);
	}
	
	private void getGeneralEditPopupItems(JPopupMenu thePopup, int x, int y) {
		JMenuItem item = null;

		Clipboard clip = toolkit.getSystemClipboard();
		Transferable contents = clip.getContents(this);

		if (allowCut) {
			item = ResourceLoader.getMenuItemForLabel("menuItem.cut.txt",
					"cut16", "cut");
			item.setActionCommand(TEXT_CUT);
			item.setIcon(org.tigris.gef.util.ResourceLoader
					.lookupIconResource("cut16"));
			item.addActionListener(this);
			// Null, empty or whitespace-only text disables cut.
			if ((null == getText()) || getText().trim().equals("")) {
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}
			thePopup.add(item);
		}
		// Copy has no allow flag, so it is always added, and it is disabled under the same
		// blank-text rule as cut.
		item = ResourceLoader.getMenuItemForLabel("menuItem.copy.txt", "copy16", "copy");
		item.setActionCommand(TEXT_COPY);
		item.setIcon(org.tigris.gef.util.ResourceLoader.lookupIconResource("copy16"));
		item.addActionListener(this);
		if ((null == getText()) || getText().trim().equals("")) {
			item.setEnabled(false);
		} else {
			item.setEnabled(true);
		}
		thePopup.add(item);
		
		if (allowPaste) {
			item = ResourceLoader.getMenuItemForLabel("menuItem.paste.txt",
					"paste16", "paste");
			item.setActionCommand(TEXT_PASTE);
			item.setIcon(org.tigris.gef.util.ResourceLoader
					.lookupIconResource("paste16"));
			item.addActionListener(this);
			// Paste is enabled whenever the clipboard holds any contents; non-string data is then
			// ignored by actionPerformed.
			if (null == contents) {
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}
			thePopup.add(item);
		}

	}

	/**
	 * Allow the text to be cut.
	 * 
	 * @param allowCut
	 *            True if the text can be cut.
	 */
	public void setAllowCut(boolean allowCut) {
		this.allowCut = allowCut;
	}

	/**
	 * Allow text to be pasted into this field.
	 * 
	 * @param allowPaste
	 *            True if text can be pasted.
	 */
	public void setAllowPaste(boolean allowPaste) {
		this.allowPaste = allowPaste;
	}
}
