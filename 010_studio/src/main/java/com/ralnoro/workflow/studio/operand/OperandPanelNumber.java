/*
 * Edits a numeric operand as text formatted for the locale, in one field. Parsing and display both
 * use an ICU DecimalFormat for the studio locale, and parsing yields BigDecimal so no precision is
 * lost to double. isValueAcceptable parses strictly; on success it rewrites the field in the
 * locale's format, and on failure it shows an error dialog. setTypeSpecificOperandData parses
 * again and stores null when the text does not parse, so text that has not passed validation may
 * be saved as null.
 */
package com.ralnoro.workflow.studio.operand;

import com.ibm.icu.math.BigDecimal;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioOperand;

import java.text.ParseException;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * The panel used to handle the property/editing of a Number data type object in the studio diagram.
 * 
 * 
 */
public class OperandPanelNumber extends OperandPanel {
	/**
	 * The value used for a blank field. getValue returns it, and setDefaultValue and
	 * isValueAcceptable write it into the field.
	 */
	private static final String DEFAULT_VALUE = "0";
	
	private JLabel lblNumber = ResourceLoader.getLabelFor("operandPanel.number.value.label.txt", null);
	private JTextField txtNumber = new JTextField(40);

	public OperandPanelNumber() {
		super();
		
	    lblNumber.setLabelFor(txtNumber);	
	    
		GroupLayout gl_panelPropertiesNumber = new GroupLayout(this);
		gl_panelPropertiesNumber.setHorizontalGroup(
			gl_panelPropertiesNumber.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_panelPropertiesNumber.createSequentialGroup()
					.addGap(5)
					.addComponent(lblNumber)
					.addGap(5)
					.addComponent(txtNumber)
					.addGap(5))
		);
		gl_panelPropertiesNumber.setVerticalGroup(
			gl_panelPropertiesNumber.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelPropertiesNumber.createSequentialGroup()
					.addGroup(gl_panelPropertiesNumber.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblNumber)
						.addComponent(txtNumber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(5))
		);
		setLayout(gl_panelPropertiesNumber);		
		setVisible(false);
	}
	
	public static String getOperandType() {
		return "Number";
	}

	public String getLocalizedOperandType() {
		return RB.getString("operandPanel.number.datatype.txt");
	}
	
	public String getValue() {
		// Blank or whitespace-only text yields DEFAULT_VALUE, not an empty string as in the text
		// panels.
		String value = StringUtils.trimToNull(txtNumber.getText());
		if (null == value) {
			return DEFAULT_VALUE;
		}
		return value;
	}
		
	public boolean isValueAcceptable(String operandLabel) {
		BigDecimal number = null;
		DecimalFormat numberInstance = null;
		String origValue = StringUtils.trimToEmpty(getValue());
		if ("".equals(origValue)) {
			txtNumber.setText(DEFAULT_VALUE);
			return true;
		}
		boolean valid = true;
		// The cast assumes the locale's number format is a DecimalFormat. BigDecimal parsing keeps
		// every digit. Strict parsing makes malformed input, such as misplaced grouping
		// separators, fail with ParseException instead of being partly read.
		numberInstance = (DecimalFormat) NumberFormat.getInstance(Utils.getLocale());
		numberInstance.setParseBigDecimal(true);
		numberInstance.setParseStrict(true);
		try {
			number = (BigDecimal) numberInstance.parse(origValue);
		} catch (ParseException e) {
			valid = false;
		}
		if (valid) {
			// Raises the maximum fraction digits to the parsed scale so the display does not round
			// the value. Example: with a limit of 3 and input 1.23456 (scale 5), max(3, 5) = 5, so
			// the field shows 1.23456 rather than 1.235.
			numberInstance.setMaximumFractionDigits(Math.max(numberInstance.getMaximumFractionDigits(), number.scale()));
			txtNumber.setText(numberInstance.format(number));
			return true;
		} 
		JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(), RB.formatString("operandPanel.number.invalid.value.fmt", operandLabel), 
				INVALID_VALUE_WINDOW_TITLE_TXT, 
				JOptionPane.ERROR_MESSAGE);
		return false;
	}
		
	public void setValue(StudioOperand studioOperand) {
		DecimalFormat numberInstance = (DecimalFormat) NumberFormat.getInstance(Utils.getLocale());
		// Widens the fraction digits the same way as validation. The stored number is converted
		// through its string form to a BigDecimal only to learn its scale, so a stored 0.12345 is
		// shown with all five decimals.
		numberInstance.setMaximumFractionDigits(Math.max(numberInstance.getMaximumFractionDigits(), new BigDecimal(studioOperand.getNumber().toString()).scale()));
	    txtNumber.setText( numberInstance.format( studioOperand.getNumber() ));
		txtNumber.setCaretPosition( 0 );
	}
	
	public void setDefaultValue() {
		txtNumber.setText( DEFAULT_VALUE );
	}

	public void setTypeSpecificOperandData(StudioOperand studioOperand) {
		BigDecimal number = null;
	    DecimalFormat numberInstance = (DecimalFormat) NumberFormat.getInstance(Utils.getLocale());
	    numberInstance.setParseBigDecimal(true);
	    numberInstance.setParseStrict(true);
	    try {
	        // Parses the raw field text, not the trimmed getValue result, with the same strict
	        // BigDecimal settings as validation.
	        number = (BigDecimal) numberInstance.parse(txtNumber.getText());
	    } catch (ParseException pe) {
	    	// No logging here - if this fails, the operand number is set to null
	    }
	    studioOperand.setNumber(number);	
	}
}
