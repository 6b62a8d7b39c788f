/*
 * Multi-line text area with a right-click menu of cut, copy, paste and select-all that works on
 * the system clipboard. A click with the middle or right button builds a new popup at the click
 * point. The menu items send their action commands back to actionPerformed on this same instance,
 * which does the clipboard work. The allow flags decide which items are added, and the current
 * text and clipboard contents decide which are enabled, both checked at the moment the popup
 * opens.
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
import javax.swing.JTextArea;

import org.apache.commons.lang.StringUtils;

public class StudioTextArea extends JTextArea implements ActionListener,
		MouseListener {

	/**
	 * Platform line separator, used both as the tokenizer delimiters when pasting and as the
	 * ending added after each pasted line.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private JPopupMenu popup;
	/**
	 * Toolkit taken at construction; it supplies the system clipboard both for building the menu
	 * and for running the actions.
	 */
	private Toolkit toolkit = getToolkit();

	/**
	 * These flags are read only when a popup is built, so a change takes effect at the next click.
	 */
	private boolean allowCut = true;
	private boolean allowCopy = true;
	private boolean allowPaste = true;
	
	private boolean allowSelectAll = true;

	public StudioTextArea() {
		addMouseListener(this);
		setCaretPosition(0);
	}

	public StudioTextArea(String text) {
		setText(text);
		addMouseListener(this);
		setCaretPosition(0);
	}

	public StudioTextArea(boolean allowCut, boolean allowCopy,
			boolean allowPaste) {
		addMouseListener(this);
		this.allowCut = allowCut;
		this.allowCopy = allowCopy;
		this.allowPaste = allowPaste;
		setCaretPosition(0);
	}

	/**
	 * Dispatches on the action command set on each menu item. Cut puts the entire text, not just a
	 * selection, on the clipboard and then empties the area; copy does the same without clearing.
	 */
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();

		if ("text.cut".equals(actionCommand)) {
			StringSelection ss = new StringSelection(getText());
			Clipboard clip = toolkit.getSystemClipboard();
			clip.setContents(ss, ss);
			setText(null);
		} else if ("text.copy".equals(actionCommand)) {
			StringSelection ss = new StringSelection(getText());
			Clipboard clip = toolkit.getSystemClipboard();
			clip.setContents(ss, ss);
		} else if ("text.paste".equals(actionCommand)) {
			Clipboard clip = toolkit.getSystemClipboard();
			Transferable contents = clip.getContents(this);
			if ((null != contents)
					&& contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				try {
					String data = (String) contents
							.getTransferData(DataFlavor.stringFlavor);
					if (null != data) {
						// StringTokenizer treats every character of the separator as a delimiter
						// and skips empty tokens, so blank lines vanish: with "\n" as separator,
						// "a\n\nb" becomes "a\nb\n", each kept line ending in the separator.
						StringTokenizer st = new StringTokenizer(data, LINE_SEPARATOR);
						StringBuffer sb = new StringBuffer();
						while ((st.hasMoreElements())) {
							sb.append(st.nextToken() + LINE_SEPARATOR);
						}
						// Pasted text is appended after the existing text, whatever the caret
						// position.
						setText(getText() + sb.toString());
					}
				} catch (IOException ex) {
				} catch (UnsupportedFlavorException ex) {
				}
			}
		} else if (actionCommand.equals("select-all")) {
			selectAll();
		}
	}

	public void mouseClicked(MouseEvent e) {
		// Returns unless the click involved the middle or right button, so left clicks keep the
		// normal text-area behaviour.
		if ((0 == (e.getModifiers() & MouseEvent.BUTTON3_MASK))
				&& (0 == (e.getModifiers() & MouseEvent.BUTTON2_MASK)))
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

	private void createPopup(int x, int y) {
		// A new popup is built on every click so the enabled states match the text and clipboard
		// at that moment.
		popup = new JPopupMenu();
		getGeneralEditPopupItems(popup, x, y);
		popup.pack();
		popup.show(this, x, y);
	}

	private void getGeneralEditPopupItems(JPopupMenu thePopup, int xCoord,
			int yCoord) {
		JMenuItem item = null;

		Clipboard clip = toolkit.getSystemClipboard();
		Transferable contents = clip.getContents(this);

		// The cut item gets the "text.cut" action command so its events reach the cut branch.
		if (allowCut) {
			item = ResourceLoader.getMenuItemForLabel("menuItem.cut.txt",
					"cut16", "cut");
			item.setActionCommand("text.cut");
			item.setIcon(org.tigris.gef.util.ResourceLoader
					.lookupIconResource("cut16"));
			item.addActionListener(this);
			// trimToNull gives null for null, empty or whitespace-only text, so cut is disabled
			// when there is nothing but blanks to take.
			if (null == StringUtils.trimToNull(getText())) {
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}
			thePopup.add(item);
		}
		if (allowCopy) {
			item = ResourceLoader.getMenuItemForLabel("menuItem.copy.txt",
					"copy16", "copy");
			item.setActionCommand("text.copy");
			item.setIcon(org.tigris.gef.util.ResourceLoader
					.lookupIconResource("copy16"));
			item.addActionListener(this);
			// Same rule as cut: copy is disabled for empty or whitespace-only text.
			if (null == StringUtils.trimToNull(getText())) {
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}
			thePopup.add(item);
		}
		if (allowPaste) {
			item = ResourceLoader.getMenuItemForLabel("menuItem.paste.txt",
					"paste16", "paste");
			item.setActionCommand("text.paste");
			item.setIcon(org.tigris.gef.util.ResourceLoader
					.lookupIconResource("paste16"));
			item.addActionListener(this);
			// Paste is enabled whenever the clipboard holds anything, even non-string data;
			// actionPerformed then checks for the string flavor and does nothing otherwise.
			if (null == contents) {
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}
			thePopup.add(item);
		}
		
		// The separator is added even when select-all is not allowed.
		thePopup.addSeparator();
		
		if (allowSelectAll) {
			item = ResourceLoader.getMenuItemForLabel("menuItem.selectall.txt",
					"", "select-all");
			item.setActionCommand("select-all");
			item.addActionListener(this);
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
	 * Allow text to be pasted into this area.
	 * 
	 * @param allowPaste
	 *            True if text can be pasted.
	 */
	public void setAllowPaste(boolean allowPaste) {
		this.allowPaste = allowPaste;
	}
}
