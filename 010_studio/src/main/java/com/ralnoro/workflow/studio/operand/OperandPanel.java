package com.ralnoro.workflow.studio.operand;

import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioOperand;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * 
 * Each data type has its own operand panel.  All add common functionality is
 * defined at this level.  Each data type extends from this class to add unique 
 * data type specific functionality.
 * 
 *
 */
public abstract class OperandPanel extends JPanel {
	/**
	 * Resolved once when the class loads, so a locale change after that point is not reflected in
	 * the panel title.
	 */
	private static String PANEL_TITLE_TXT = RB.getString("operandPanel.properties.title.txt");
	/**
	 * Protected so subclasses can reuse the same dialog title when isValueAcceptable rejects a
	 * value.
	 */
	protected static String INVALID_VALUE_WINDOW_TITLE_TXT = RB.getString("operandPanel.invalidValue.window.title.txt");	
	
	/**
	 * The constructor adds the standard border for each data type property panel
	 */
	public OperandPanel() {
		// Every subclass calls super() first, so all operand panels share this etched, titled
		// border.
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), PANEL_TITLE_TXT, TitledBorder.LEADING, TitledBorder.TOP, null, null));
	}

	/**
	 * Derived classes must provide this method to return the data type.
	 * 
	 * To see an example, open any class definition of a data type in the com.ralnoro.workflow.studio.operand
	 * package.  The method can provide the data type as either a variable or hard-coded text.
	 * 
	 * @return String containing the data type.
	 */
	public static String getOperandType() {
		// Static methods cannot be abstract, so each subclass hides this with its own static
		// version; calling it through OperandPanel itself always throws.
		throw new RuntimeException("OperandPanel.getOperandType() not defined");
	}
	
	/**
	 * Derived classes must override this method to return the localized version of the data type.
	 * 
	 * To see an example, open any class definition of a data type in the com.ralnoro.workflow.studio.operand
	 * package.
	 * 
	 * @return String containing the localized version of the datatype.
	 */
	public abstract String getLocalizedOperandType();
	
	/**
	 * Called when the selected data type property panel is being populated with data type specific data.
	 * 
	 * @param studioOperand Operand retrieved from the studio diagram.
	 */
	public abstract void setValue(StudioOperand studioOperand);
	
	/**
	 * Sets the default operand value for the data type.
	 */
	public abstract void setDefaultValue();
	
	/**
	 * The value is taken from the component used to 
	 * enter in the operand value (JTextField, etc.) for the data type.
	 * 
	 * @return String that represents the operand value.
	 */
	public abstract String getValue();

	/**
	 * Called to verify the operand value entered for a data type.
	 * 
	 * @param operandLabel	String containing the data type name.
	 * @return True if the operand is acceptable.
	 */
	public abstract boolean isValueAcceptable(String operandLabel);

	/**
	 * Called to update the operand object contained within a 'value' dataflow in the studio
	 * diagram.
	 * 
	 * @param studioOperand The operand object, as retrieved from a 'value' link style in
	 * 						the studio diagram.
	 */
	public void setTypeSpecificOperandData(StudioOperand studioOperand) {
		// Unless overridden by the derived operand panel, do nothing.
	}
}
