/*
 * Builds the right-click menu for a blank spot on the current drawing: a title item to edit the
 * process, then items the DrawingPopupListener adds itself, then save, save as and close. Every
 * item reports to the same listener, which acts on the item's action command. The process name and
 * the enabled state of Save are read from the current drawing panel while the menu is built, so a
 * menu shown later keeps those values.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.DrawingPopupListener;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu capable of displaying the menu only if the mouse popup trigger
 * occurred in an area that is NOT over a workflow unit.
 *
 */
public class EmptyAreaPopupMenu extends JPopupMenu {

	private DrawingPopupListener adapter;
	
	/**
	 * Construct the popup menu.
	 */
	public EmptyAreaPopupMenu(DrawingPopupListener adapter, Point clickPoint) {
		super();
		// Stored before initComponents, which registers this listener on every item.
		this.adapter = adapter;
		initComponents();
		// Hands the click point to the listener that receives each item's command; this menu does
		// not keep it.
		adapter.setPopUpLocation(clickPoint);
	}
	
	private void initComponents() {
		DrawingPanel currentDP = StudioFrameListener.getCurrentDrawingPanel();
		String processName = currentDP.getTitle(true);
		// The formatted title may carry a mnemonic; UILabel splits it into plain text, the
		// mnemonic key and its index for the menu item.
		UILabel uiLabel = new UILabel( RB.formatString("emptyAreaPopup.title.fmt", processName) );
		JMenuItem mnuItem = new JMenuItem(uiLabel.getLabelWithoutMnemonic());
		mnuItem.setMnemonic(uiLabel.getMnemonic());
		mnuItem.setDisplayedMnemonicIndex(uiLabel.getMnemonicPosition());
		
		mnuItem.setActionCommand("editDrawingPanelProcess");								//	opens dialog to edit various component properties
		mnuItem.addActionListener(adapter);
		Icon icon = org.tigris.gef.util.ResourceLoader.lookupIconResource("edit16");
		mnuItem.setIcon(icon);
		add(mnuItem);
		
		// Passing this menu lets the listener append its own items between the title item and the
		// separator.
		adapter.getGeneralEditPopupItems(this, getX(), getY(), true);			//	let the adapter fill part of this popup menu
		addSeparator();
		
		mnuItem = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("emptyAreaPopup.save.txt", "", "");
		mnuItem.setActionCommand("saveWorkflow");
		mnuItem.addActionListener(adapter);
		// Save is enabled only when the drawing panel reports that saving is required.
		mnuItem.setEnabled( currentDP.isSavingRequired() );
		icon = org.tigris.gef.util.ResourceLoader.lookupIconResource("save24");
		mnuItem.setIcon(icon);
		add(mnuItem);
		
		mnuItem = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("emptyAreaPopup.saveAs.txt", "", "");
		mnuItem.setActionCommand("saveWorkflowAs");
		mnuItem.addActionListener(adapter);
		icon = org.tigris.gef.util.ResourceLoader.lookupIconResource("saveAs24");
		mnuItem.setIcon(icon);
		add(mnuItem);
		
		mnuItem = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("emptyAreaPopup.close.txt", "", "");
		mnuItem.setActionCommand("closeDrawing");
		mnuItem.addActionListener(adapter);
		icon = org.tigris.gef.util.ResourceLoader.lookupIconResource("close24");
		mnuItem.setIcon(icon);
		add(mnuItem);
	}	//	initComponents()

}
