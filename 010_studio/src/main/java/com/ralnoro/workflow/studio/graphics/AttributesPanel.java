/*
 * Copies the given map into the table model once, edits rows in place, and builds a fresh
 * name-sorted map from the rows only when getAttributesMap is called; the passed map is only read.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the attributes (name and value pairs) of a workflow object in a two-column table, with
 * buttons to add and remove rows.
 */
public class AttributesPanel extends JPanel {

	private final DefaultTableModel model;
	private final JTable table;

	public AttributesPanel(Component parent, Map<String, String> attributesMap) {
		super(new BorderLayout(5, 5));
		model = new DefaultTableModel(new Object[] { RB.getString("dialog.attributes.col.name.txt"),
				RB.getString("dialog.attributes.col.value.txt") }, 0);
		for (Map.Entry<String, String> e : attributesMap.entrySet()) {
			model.addRow(new Object[] { e.getKey(), e.getValue() });
		}
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Commits a cell edit when the table loses focus, so typed text is not lost.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		add(new JScrollPane(table), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		JButton btnAdd = new JButton(RB.getString("dialog.attributes.add.txt"));
		btnAdd.addActionListener(e -> {
			model.addRow(new Object[] { "", "" });
			int row = model.getRowCount() - 1;
			table.changeSelection(row, 0, false, false);
			table.editCellAt(row, 0);
		});
		JButton btnRemove = new JButton(RB.getString("dialog.attributes.remove.txt"));
		btnRemove.addActionListener(e -> {
			// Commits an open edit first so removing rows does not leave the editor on a deleted
			// row.
			stopEditing();
			int[] rows = table.getSelectedRows();
			// Removes from the highest index down; getSelectedRows is ascending, so removing 5
			// before 2 keeps both indices valid, whereas removing 2 first would shift row 5 to 4.
			for (int i = rows.length - 1; i >= 0; i--) {
				model.removeRow(rows[i]);
			}
		});
		buttons.add(btnAdd);
		buttons.add(btnRemove);
		add(buttons, BorderLayout.SOUTH);
	}

	private void stopEditing() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * @return the attributes as edited, sorted by name; rows with an empty name are left out
	 */
	public Map<String, String> getAttributesMap() {
		stopEditing();
		Map<String, String> map = new TreeMap<String, String>();
		for (int row = 0; row < model.getRowCount(); row++) {
			Object name = model.getValueAt(row, 0);
			Object value = model.getValueAt(row, 1);
			// A name of spaces counts as empty; names are trimmed, so " a " and "a" collide and
			// the later row wins, while values keep their spaces and null becomes empty.
			if (name != null && name.toString().trim().length() > 0) {
				map.put(name.toString().trim(), value == null ? "" : value.toString());
			}
		}
		return map;
	}
}
