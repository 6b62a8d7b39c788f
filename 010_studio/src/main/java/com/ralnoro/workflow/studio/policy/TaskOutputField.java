/*
 * Builds one mapping row for a task output: the read-only parameter name on the left, an arrow
 * label, then a combo box whose selection is the target, which reverses the order used by
 * TaskInputField. The row counts as mapped once the combo box has a selected index. Focus
 * listeners go to the combo box because the text field cannot take focus.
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

public class TaskOutputField extends JPanel {
	JTextField textField;
	JComboBox comboBox;
	private boolean hasFocusListener = false;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public TaskOutputField(String outputPara) {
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

		textField = new StudioTextField(outputPara);
		textField.setEditable(false);
		textField.setFocusable(false);
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup( 
			groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(textField, GroupLayout.PREFERRED_SIZE, 23, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(lblNewLabel)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, 23, Short.MAX_VALUE)
					.addContainerGap())
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblNewLabel)))
		);
		setLayout(groupLayout);
	}
	
	public boolean isMapped() {
		return -1 != comboBox.getSelectedIndex();
	}
	
	public void setParameter(String name) {
		textField.setText(name);
	}

	@Override
	public void addFocusListener(FocusListener l) {
		// Only the first listener is kept, so TaskLayout's repeated calls on each expansion add it
		// once. The listener goes on the combo box, not on this panel.
		if (!hasFocusListener) {
			comboBox.addFocusListener(l);
			hasFocusListener = true;
		}
	}
}
