/*
 * Edits a short text operand through one labeled text field, laid out with GroupLayout. setValue
 * loads the operand's text trimmed, and getValue returns the trimmed field.
 * setTypeSpecificOperandData writes the untrimmed field back, logging rather than rethrowing any
 * OperandFormatException. isValueAcceptable accepts any input, and the default value is an empty
 * string. The panel is made visible as soon as it is built.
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
 * The panel used to handle the property/editing of a Short Text data type object in the studio diagram.
 * 
 */
public class OperandPanelShortText extends OperandPanel {
	private static Logger logger = Logger.getLogger(OperandPanelShortText.class);

	private JLabel lblShortText = ResourceLoader.getLabelFor("operandPanel.shortText.value.label.txt", null);
	/**
	 * Forty columns set only the preferred width. The horizontal group adds the field with default
	 * sizes, so it can grow with the panel.
	 */
	private JTextField txtShortText = new JTextField(40);
	
	public OperandPanelShortText() {
		super();

	    lblShortText.setLabelFor(txtShortText);	
	    
		GroupLayout gl_panelPropertiesShortText = new GroupLayout(this);
		gl_panelPropertiesShortText.setHorizontalGroup(
			gl_panelPropertiesShortText.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_panelPropertiesShortText.createSequentialGroup()
					.addGap(5)
					.addComponent(lblShortText)
					.addGap(5)
					.addComponent(txtShortText)
					.addGap(5))
				);
		gl_panelPropertiesShortText.setVerticalGroup(
			gl_panelPropertiesShortText.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelPropertiesShortText.createSequentialGroup()
					.addGroup(gl_panelPropertiesShortText.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblShortText)
						.addComponent(txtShortText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(5))
				);
		setLayout(gl_panelPropertiesShortText);
		// Shows the panel as soon as it is constructed, so it appears without a later setVisible
		// call by its container.
		setVisible(true);
	}

	public static String getOperandType() {
		return "Short Text";
	}

	public String getLocalizedOperandType() {
		return RB.getString("operandPanel.shortText.datatype.txt");
	}
	
	public String getValue() {
		return StringUtils.trimToEmpty(txtShortText.getText());
	}

	public boolean isValueAcceptable(String operandLabel) {
		return true;
	}

	public void setValue(StudioOperand studioOperand) {
		// trimToEmpty shows a null operand text as an empty field. Setting the caret to 0 keeps
		// the start of the value in view.
		txtShortText.setText( StringUtils.trimToEmpty(studioOperand.getText()) );
		txtShortText.setCaretPosition( 0 );
	}

	public void setDefaultValue() {
		txtShortText.setText( "" );
	}

	public void setTypeSpecificOperandData(StudioOperand studioOperand) {
		try {
			// Stores the untrimmed field text. An OperandFormatException is only logged, so the
			// caller cannot tell the operand rejected the value.
			studioOperand.setText(txtShortText.getText());
		} catch (OperandFormatException e) {
			logger.error(e);
		}
	}
}
