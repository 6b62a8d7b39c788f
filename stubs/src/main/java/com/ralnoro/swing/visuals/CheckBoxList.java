// Stand-in for the maker's Swing toolkit: a list whose items are ticked with check boxes (a click toggles one).
package com.ralnoro.swing.visuals;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;

public class CheckBoxList extends JList {
	private static final long serialVersionUID = 1L;

	public CheckBoxList(Object[] items) {
		super(items);
		setCellRenderer(new CheckBoxListCellRenderer());
		setSelectionModel(new DefaultListSelectionModel() {
			private static final long serialVersionUID = 1L;

			public void setSelectionInterval(int index0, int index1) {
				for (int i = Math.min(index0, index1); i <= Math.max(index0, index1); i++) {
					if (isSelectedIndex(i)) {
						super.removeSelectionInterval(i, i);
					} else {
						super.addSelectionInterval(i, i);
					}
				}
			}
		});
	}
}
