/*
 * Shows a long menu's popup as a window of fifteen of its items between an up and a down arrow
 * item, and moves that window by one item for each arrow click or by the wheel's rotation. The
 * items are read once, when the popup is first about to show. Each move clears the popup and adds
 * back the arrows and the current slice of items, then enables only the arrows that can still
 * move. Menus of fifteen items or fewer are left as they are.
 */
package com.ralnoro.workflow.studio.util;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Makes a long menu scroll: it shows a window of its items between an up and a down arrow item,
 * moved by the arrows and the mouse wheel.
 */
public class StudioScrollMenu implements PopupMenuListener, MouseWheelListener {

	private static final int VISIBLE_ITEMS = 15;

	private final JPopupMenu popup;
	private final JMenuItem upItem = new JMenuItem("\u25b2");
	private final JMenuItem downItem = new JMenuItem("\u25bc");
	/**
	 * The popup's own items, read only once: a later read would return the arrows and only the
	 * slice on show.
	 */
	private Component[] items;
	private int first;

	public StudioScrollMenu(JMenu menu) {
		popup = menu.getPopupMenu();
		popup.addPopupMenuListener(this);
		popup.addMouseWheelListener(this);
		upItem.addActionListener(e -> scroll(-1));
		downItem.addActionListener(e -> scroll(1));
	}

	private void scroll(int by) {
		int max = items.length - VISIBLE_ITEMS;
		// Keeps first within 0 to length - 15, so the slice never runs past the end: with 20
		// items, first stays between 0 and 5.
		first = Math.max(0, Math.min(max, first + by));
		refresh();
	}

	private void refresh() {
		popup.removeAll();
		popup.add(upItem);
		for (int i = first; i < first + VISIBLE_ITEMS; i++) {
			popup.add(items[i]);
		}
		popup.add(downItem);
		upItem.setEnabled(first > 0);
		downItem.setEnabled(first + VISIBLE_ITEMS < items.length);
		popup.pack();
		popup.revalidate();
		popup.repaint();
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		if (items == null) {
			items = popup.getComponents();
		}
		if (items.length > VISIBLE_ITEMS) {
			first = 0;
			refresh();
		}
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		if (items != null && items.length > VISIBLE_ITEMS) {
			scroll(e.getWheelRotation());
		}
	}
}
