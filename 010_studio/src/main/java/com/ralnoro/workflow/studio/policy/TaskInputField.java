/*
 * Builds one mapping row for a task input: a combo box whose selection is the mapped source, an
 * arrow label, and a read-only text field with the parameter name, placed left to right. The row
 * counts as mapped once the combo box has any selected index, which TaskComponent.isAllMapped
 * checks. Focus listeners go to the combo box because the text field cannot take focus.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class TaskInputField extends JPanel {
	JTextField textField;
	JComboBox comboBox;
	private boolean hasFocusListener = false;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public TaskInputField(String inputPara) {
		setBorder(null);
		
		comboBox = new JComboBox() {
			@Override
			public String getToolTipText(MouseEvent event) {
				if (null == comboBox.getSelectedItem()) {
					return null;
				}
				return comboBox.getSelectedItem().toString();
			}
		};
		// Any non-null tooltip registers the box with Swing's tooltip manager, which then calls
		// the override above. That override shows the selected item's text, or no tooltip when
		// nothing is selected.
		comboBox.setToolTipText("");

		JLabel lblNewLabel = new JLabel("-->");

		textField = new StudioTextField(inputPara);
		textField.setEditable(false);
		textField.setFocusable(false);
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, 23, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(lblNewLabel)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(textField, GroupLayout.PREFERRED_SIZE, 23, Short.MAX_VALUE)
					.addContainerGap())
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblNewLabel)))
		);
		setLayout(groupLayout);
	}
	
	public void setParameter(String name) {
		textField.setText(name);
	}
	
	public boolean isMapped() {
		return -1 != comboBox.getSelectedIndex();
	}

	@Override
	public void addFocusListener(FocusListener l) {
		// Only the first listener is kept, so TaskLayout can pass its listener on every expansion
		// without stacking copies. The listener goes on the combo box, not on this panel.
		if (!hasFocusListener) {
			comboBox.addFocusListener(l);
			hasFocusListener = true;
		}
	}
}
