/*
 * Edits a long text operand through one labeled text field, laid out with GroupLayout and starting
 * hidden. setValue loads the operand's text trimmed, with the caret at the start. getValue returns
 * the trimmed field, and setTypeSpecificOperandData writes the untrimmed field back.
 * isValueAcceptable accepts any input, and the default value is an empty string.
 */
package com.ralnoro.workflow.studio.operand;

import com.ralnoro.workflow.engine.mediation.OperandFormatException;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioOperand;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * The panel used to handle the property/editing of a Long Text data type object in the studio diagram.
 * 
 * 
 */
public class OperandPanelLongText extends OperandPanel {
	private static Logger logger = Logger.getLogger(OperandPanelLongText.class);

	private JLabel lblLongText = ResourceLoader.getLabelFor("operandPanel.longText.value.label.txt", null);
	/**
	 * Forty columns set only the preferred width and do not limit how much text the field holds.
	 */
	private JTextField txtLongText = new JTextField(40);

	public OperandPanelLongText() {
		super();

	    lblLongText.setLabelFor(txtLongText);	
	    
		GroupLayout gl_panelPropertiesLongText = new GroupLayout(this);
		gl_panelPropertiesLongText.setHorizontalGroup(
			gl_panelPropertiesLongText.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_panelPropertiesLongText.createSequentialGroup()
					.addGap(5)
					.addComponent(lblLongText)
					.addGap(5)
					.addComponent(txtLongText)
					.addGap(5))
				);
		gl_panelPropertiesLongText.setVerticalGroup(
			gl_panelPropertiesLongText.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelPropertiesLongText.createSequentialGroup()
					.addGroup(gl_panelPropertiesLongText.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblLongText)
						.addComponent(txtLongText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(5))
				);
		setLayout(gl_panelPropertiesLongText);
		
		setVisible(false);
	}

	public static String getOperandType() {
		return "Long Text";
	}

	public String getLocalizedOperandType() {
		return RB.getString("operandPanel.longText.datatype.txt");
	}
	
	public String getValue() {
		return StringUtils.trimToEmpty(txtLongText.getText());
	}

	public boolean isValueAcceptable(String operandLabel) {
		return true;
	}

	public void setValue(StudioOperand studioOperand) {
		// trimToEmpty turns a null operand text into an empty field. It also drops surrounding
		// spaces, so saving again after loading stores the trimmed text.
		txtLongText.setText( StringUtils.trimToEmpty(studioOperand.getText()) );
		txtLongText.setCaretPosition( 0 );
	}

	public void setDefaultValue() {
		txtLongText.setText( "" );
	}

	/**
	 * Writes the field into the operand as plain text. There is no type-specific attribute for
	 * this panel to set.
	 */
	public void setTypeSpecificOperandData(StudioOperand studioOperand) {
		try {
			// An OperandFormatException from the operand is logged and swallowed. A rejected value
			// therefore gives the user no visible error, and the save continues.
			studioOperand.setText(txtLongText.getText());
		} catch (OperandFormatException e) {
			logger.error(e);
		}		
	}
}
