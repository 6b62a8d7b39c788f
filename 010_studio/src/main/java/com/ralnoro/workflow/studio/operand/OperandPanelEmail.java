/*
 * Edits an email operand through one labeled text field, laid out with GroupLayout and starting
 * hidden so its container can show it when this type is chosen. setValue fills the field from the
 * operand's text, and getValue and setTypeSpecificOperandData read it back. isValueAcceptable
 * accepts any input, so this panel runs no address format check. If the operand's own setText
 * rejects the value, the error is logged rather than shown to the user.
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
 * The panel used to handle the property/editing of an Email data type object in the studio diagram.
 * 
 * 
 */
public class OperandPanelEmail extends OperandPanel {
	private static Logger logger = Logger.getLogger(OperandPanelEmail.class);
	
	/**
	 * Put into the field by setDefaultValue for a new operand. getValue returns it unchanged
	 * unless the user edits it.
	 */
	private static final String DEFAULT_VALUE = "user@domain";
	
	private JLabel lblEmail = ResourceLoader.getLabelFor("operandPanel.email.value.label.txt", null);
	private JTextField txtEmail = new JTextField(40);
	
	public OperandPanelEmail() {
		super();
	    // Links the label to the field so that the label's mnemonic, if it has one, moves focus to
	    // the field.
	    lblEmail.setLabelFor(txtEmail);	
	    
		GroupLayout gl_panelPropertiesEmail = new GroupLayout(this);
		gl_panelPropertiesEmail.setHorizontalGroup(
			gl_panelPropertiesEmail.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_panelPropertiesEmail.createSequentialGroup()
					.addGap(5)
					.addComponent(lblEmail)
					.addGap(5)
					.addComponent(txtEmail)
					.addGap(5))
		);
		gl_panelPropertiesEmail.setVerticalGroup(
			gl_panelPropertiesEmail.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelPropertiesEmail.createSequentialGroup()
					.addGroup(gl_panelPropertiesEmail.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblEmail)
						.addComponent(txtEmail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(5))
		);
		setLayout(gl_panelPropertiesEmail);
		setVisible(false);	
	}

	public static String getOperandType() {
		return "Email";
	}

	public String getLocalizedOperandType() {
		return RB.getString("operandPanel.email.datatype.txt");
	}
	
	public String getValue() {
		return StringUtils.trimToEmpty(txtEmail.getText());
	}

	public boolean isValueAcceptable(String operandLabel) {
		return true;
	}

	public void setValue(StudioOperand studioOperand) {
		// trimToEmpty turns a null operand text into an empty field. Setting the caret to 0 keeps
		// the start of a long address in view.
		txtEmail.setText( StringUtils.trimToEmpty(studioOperand.getText()) );
		txtEmail.setCaretPosition( 0 );
	}

	public void setDefaultValue() {
		txtEmail.setText( DEFAULT_VALUE );
	}

	public void setTypeSpecificOperandData(StudioOperand studioOperand) {
		try {
			// Stores the untrimmed field text, unlike getValue, which trims. An
			// OperandFormatException is only logged, so the caller sees no failure.
			studioOperand.setText(txtEmail.getText());
		} catch (OperandFormatException e) {
			logger.error(e);
		}
	}
}
