/*
 * Edits a list operand with two fields: one for the items and one for the single-character
 * delimiter that separates them. isValueAcceptable requires a non-empty list and a one-character
 * delimiter, treating a blank delimiter as a comma; otherwise it shows an error dialog on the
 * studio frame. setTypeSpecificOperandData stores the list as the operand's text and adds two
 * attributes, a string-list flag and the delimiter. setValue reads the delimiter attribute back
 * when the panel is reloaded.
 */
package com.ralnoro.workflow.studio.operand;

import com.ralnoro.workflow.engine.mediation.OperandFormatException;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioOperand;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * The panel used to handle the property/editing of an Item List data type object in the studio diagram.
 * 
 * 
 */
public class OperandPanelItemList extends OperandPanel {
	private static Logger logger = Logger.getLogger(OperandPanelItemList.class);

	/**
	 * Used when the delimiter field is blank, both in validation and when saving. setDefaultValue
	 * also puts it into the delimiter field.
	 */
	private static final String DEFAULT_DELIMITER = ",";
	
	private JLabel lblItemList = ResourceLoader.getLabelFor("operandPanel.itemList.value.label.txt", null);
	private JTextField txtItemList;
	
	private JLabel lblItemListDelimiter = ResourceLoader.getLabelFor("operandPanel.itemList.delimiter.label.txt", null);
	private JTextField txtItemListDelimiter;

	public OperandPanelItemList() {
		super();

		txtItemList = new JTextField(40);
	    lblItemList.setLabelFor(txtItemList);	
	    
	    txtItemListDelimiter = new JTextField(40);
	    lblItemListDelimiter.setLabelFor(txtItemListDelimiter);	
	    
		GroupLayout gl_panelPropertiesItemList = new GroupLayout(this);
		gl_panelPropertiesItemList.setHorizontalGroup(
			gl_panelPropertiesItemList.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_panelPropertiesItemList.createSequentialGroup()
					.addGap(5)
					.addGroup(gl_panelPropertiesItemList.createParallelGroup(Alignment.LEADING)
							.addComponent(lblItemList)
						.addComponent(lblItemListDelimiter))
						.addGap(5)
					.addGroup(gl_panelPropertiesItemList.createParallelGroup(Alignment.LEADING)
							.addComponent(txtItemList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(txtItemListDelimiter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGap(5))
		);
		gl_panelPropertiesItemList.setVerticalGroup(
			gl_panelPropertiesItemList.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelPropertiesItemList.createSequentialGroup()
					.addGroup(gl_panelPropertiesItemList.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblItemList)
						.addComponent(txtItemList))
					.addGap(5)
					.addGroup(gl_panelPropertiesItemList.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblItemListDelimiter)
						.addComponent(txtItemListDelimiter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(5))
		);
		setLayout(gl_panelPropertiesItemList);
		setVisible(false);
	}
	
	public static String getOperandType() {
		return "ItemList";
	}
	
	public String getLocalizedOperandType() {
		return RB.getString("operandPanel.itemList.datatype.txt");
	}
	
	public String getValue() {
		return StringUtils.trimToEmpty(txtItemList.getText());
	}

	public boolean isValueAcceptable(String operandLabel) {
		String list = StringUtils.trimToEmpty(txtItemList.getText());
		String delimiter = StringUtils.trimToEmpty(txtItemListDelimiter.getText());
		// A blank or whitespace-only delimiter trims to empty and is then treated as the comma, so
		// an empty delimiter field passes.
		if ("".equals(delimiter)) {
			delimiter = DEFAULT_DELIMITER;
		}
		// Example: list "a;b" with delimiter ";" passes. Delimiter "::" has length 2 and fails,
		// and an empty list fails whatever the delimiter is; both fall through to the dialog.
		if (list.length() > 0 && 1 == delimiter.length()) {
			return true;
		}
		// operandLabel is formatted into the localized message so the user sees which operand
		// failed. false is returned only after the modal dialog closes.
		JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(), RB.formatString("operandPanel.itemList.invalid.value.fmt", operandLabel),
				INVALID_VALUE_WINDOW_TITLE_TXT, 
				JOptionPane.ERROR_MESSAGE);
		return false;
	}
		
	public void setValue(StudioOperand studioOperand) {
		txtItemList.setText( StringUtils.trimToEmpty(studioOperand.getText()) );
		// The delimiter comes from the operand attribute written by setTypeSpecificOperandData and
		// is shown without trimming.
		txtItemListDelimiter.setText( studioOperand.getAttribute("_SAS_WF_DELIMITER") );
		txtItemList.setCaretPosition( 0 );
		txtItemListDelimiter.setCaretPosition( 0 );
	}

	/**
	 * Puts an empty list and the comma delimiter into the fields, which would fail
	 * isValueAcceptable until items are entered.
	 */
	public void setDefaultValue() {
		txtItemList.setText( "" );
		txtItemListDelimiter.setText( DEFAULT_DELIMITER );
	}

	/**
	 * Override method.
	 * 
	 * Save the data from the form back to the operand.
	 * The item list is stored as a string list operand.
	 * 
	 * @param studioOperand
	 */
	public void setTypeSpecificOperandData(StudioOperand studioOperand) {
		try {
			studioOperand.setText(txtItemList.getText());
		} catch (OperandFormatException e) {
			logger.error(e);
		}
		// Marks the operand text as a delimited string list. This attribute is set on every save,
		// even when setText threw and the error was only logged.
		studioOperand.putAttribute("_SAS_WF_STRING_LIST", "true");
		// A blank or whitespace-only delimiter is saved as the comma. Any other delimiter is saved
		// as the raw, untrimmed field text.
		if (null == StringUtils.trimToNull(txtItemListDelimiter.getText())) {
			studioOperand.putAttribute("_SAS_WF_DELIMITER", DEFAULT_DELIMITER);
		} else {
			studioOperand.putAttribute("_SAS_WF_DELIMITER", txtItemListDelimiter.getText());			
		}
	}
}
