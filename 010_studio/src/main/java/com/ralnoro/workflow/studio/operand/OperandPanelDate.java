package com.ralnoro.workflow.studio.operand;

import com.ibm.icu.text.SimpleDateFormat;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.graphics.DateTimeDialog;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioOperand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * The panel used to handle the property/editing of a Date data type object in the studio diagram.
 * 
 * 
 */
public class OperandPanelDate extends OperandPanel {
	/**
	 * Used only to log a date that fails to parse when saving back to the operand.
	 */
	private static Logger logger = Logger.getLogger(OperandPanelDate.class);

	private JLabel lblDate = ResourceLoader.getLabelFor("operandPanel.date.value.label.txt", null);
	private JTextField txtDate = new JTextField();
	private JButton btnDate;

	/**
	 * Constructor.
	 */
	public OperandPanelDate() {
		super();
	    lblDate.setLabelFor(txtDate);	
	    
	    // We will be using a dialog to select the date.
	    txtDate.setEditable( false );	      
	 	btnDate = new JButton("...");
	 	btnDate.addActionListener( new ActionListener() {
	 		public void actionPerformed(ActionEvent evt) {
	 	 		actionCalendar( txtDate );
	 		}
	 	} );

		GroupLayout gl_panelPropertiesDate = new GroupLayout(this);
		gl_panelPropertiesDate.setHorizontalGroup(
			gl_panelPropertiesDate.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_panelPropertiesDate.createSequentialGroup()
					.addGap(5)
					.addComponent(lblDate)
					.addGap(5)
					.addComponent(txtDate)
					.addGap(5)
					.addComponent(btnDate)
					.addGap(5))
		);
		gl_panelPropertiesDate.setVerticalGroup(
			gl_panelPropertiesDate.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelPropertiesDate.createSequentialGroup()
					.addGroup(gl_panelPropertiesDate.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblDate)
						.addComponent(txtDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnDate))
					.addGap(5))
		);
		setLayout(gl_panelPropertiesDate);
		// Hidden until chosen; the owner is expected to show the panel for the selected data type.
		setVisible(false);	
	}

	/** 
	 * Returns the data type operand.
	 * 
	 * @return String constant representation for the datatype.
	 */
	public static String getOperandType() {
		return "Date";
	}

	/**
	 * Override method.
	 * 
	 * Returns the localized name for the data type.
	 * 
	 * @return String with the localized text for the data type.
	 */
	public String getLocalizedOperandType() {
		return RB.getString("operandPanel.date.datatype.txt");
	}
	
	/**
	 * Override method.
	 * 
	 * Returns the value contained in the JTextField component used to enter in the operand value
	 * for the data type.
	 * 
	 * @return String with the operand value.
	 */
	public String getValue() {
		return StringUtils.trimToEmpty(txtDate.getText());
	}

	/** 
	 * Override method.
	 * 
	 * The operand value is always acceptable for this data type.
	 * 
	 * @param operandLabel
	 */
	public boolean isValueAcceptable(String operandLabel) {
		// Always true because the field can only be filled through the date dialog.
		return true;
	}

	/**
	 * Override method.
	 * 
	 * @param studioOperand
	 */
	public void setValue(StudioOperand studioOperand) {
		SimpleDateFormat dateFormat = Utils.getDefaultLocaleTimeDatePattern();
	    Date date = studioOperand.getDate();
		// A null date leaves the field unchanged, so whatever text it held before stays on screen.
		if ( null != date ) {
		    txtDate.setText( dateFormat.format( date ) );
		    txtDate.setCaretPosition( 0 );
		}
	}

	/**
	 * Override method.
	 * 
	 */
	public void setDefaultValue() {
		txtDate.setText( "" );
	}

	/** 
	 * Called from the property panel when the calendar button is clicked.
	 * The user will be provided with a dialog to chose the date.
	 * 
	 * @param calendarTextField
	 */
    private void actionCalendar(JTextField calendarTextField) {
         // The cast assumes the panel sits inside a JDialog; any other top-level window throws
         // ClassCastException here.
         DateTimeDialog dateTimeDialog = new DateTimeDialog((JDialog)getTopLevelAncestor());
         GregorianCalendar dateTime = dateTimeDialog.getDateTime(calendarTextField.getText());
         // A null result, such as a cancelled dialog, keeps the previous text.
         if (null != dateTime) {   
     		SimpleDateFormat dateFormat = Utils.getDefaultLocaleTimeDatePattern();
     	    calendarTextField.setText( dateFormat.format( dateTime.getTime() ) );
         }
    }

	/** 
	 * Override method.
	 * 
	 * Saves the date from the form back to the operand.
	 * 
	 * 	@param studioOperand
	 */
	public void setTypeSpecificOperandData(StudioOperand studioOperand) {
		// Stays null for an empty field or for text that fails to parse, so the operand date is
		// cleared rather than the save being aborted.
		Date date = null;
		String strDate = txtDate.getText();
    	  if (!("".equals(strDate))) {
        		SimpleDateFormat dateFormat = Utils.getDefaultLocaleTimeDatePattern();
       		try {
    	      	date = dateFormat.parse(strDate);
       		} catch (ParseException pe) {
       			// A parse failure is logged only; the user gets no message and the date is saved
       			// as null.
       			logger.error(pe);
       		}
        }
		studioOperand.setDate(date);
	}
}
