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
 * A panel used for editing a URL-based operand's properties.
 */
public class OperandPanelURL extends OperandPanel {
   private static Logger logger = Logger.getLogger(OperandPanelURL.class);
   
   private JLabel lblURL;
   private JTextField txtURL;

   // default value for this operand type
   private static final String DEFAULT_VALUE = "http://";
   
   /**
    * Constructor for the URL operand data types. Lays out all the UI
    * components on the panel.
    */
   public OperandPanelURL() {
      // The label is tied to the field below so its mnemonic moves focus to the URL text.
      lblURL = ResourceLoader.getLabelFor("operandPanel.url.value.label.txt", null); 
      txtURL = new JTextField(40);
      lblURL.setLabelFor(txtURL);
      
      
      GroupLayout gl_panelPropertiesURL = new GroupLayout(this);
      gl_panelPropertiesURL.setHorizontalGroup(
         gl_panelPropertiesURL.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, gl_panelPropertiesURL.createSequentialGroup()
                  .addGap(5)
                  .addComponent(lblURL)
                  .addGap(5)
                  .addComponent(txtURL)
                  .addGap(5)
            )
      );
      gl_panelPropertiesURL.setVerticalGroup(
         gl_panelPropertiesURL.createParallelGroup(Alignment.LEADING)
            .addGroup(gl_panelPropertiesURL.createSequentialGroup()
                  .addGroup(gl_panelPropertiesURL.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblURL)
                        .addComponent(txtURL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  )
                  .addGap(5)
         )
      );
      this.setLayout(gl_panelPropertiesURL);
      // Hidden until the owning dialog selects the URL operand type.
      this.setVisible(false);
   }

   /**
    * Return the name of the operand type.
    * @return the name of the operand type.
    */
   public static String getOperandType() {
      return "URL";
   }

   /**
    * Return the localized name of the operand type.
    * @return the localized name of the operand type.
    */
   @Override
   public String getLocalizedOperandType() {
      return RB.getString("operandPanel.url.datatype.txt");
   }

   /**
    * Return the operand value.
    * @return the operand value.
    */
   @Override
   public String getValue() {
      // Trimmed, so leading or trailing blanks never reach the operand and blank input comes back
      // as an empty string.
      return StringUtils.trimToEmpty(txtURL.getText());
   }

   /**
    * Determine whether the specified value is acceptable.
    * @return true if the value is acceptable.
    */
   @Override
   public boolean isValueAcceptable(String operandLabel) {
      // Any text, including an empty one, is accepted; no URL syntax check is made here.
      return true;
   }

   /**
    * Set the operand's value.
    * @param studioOperand the operand whose value is to be set.
    */
   @Override
   public void setValue(StudioOperand studioOperand) {
      // A null operand text becomes an empty field; the caret reset keeps the start of a long URL
      // in view.
      txtURL.setText(StringUtils.trimToEmpty(studioOperand.getText()));
      txtURL.setCaretPosition(0);
   }

   /**
    * Set the operand type's default value.
    */
   @Override
   public void setDefaultValue() {
      txtURL.setText(DEFAULT_VALUE);
   }
   
   /**
    * Get type-specific operand data and set it into the operand.
    * @param studioOperand the operand.
    */
   @Override
   public void setTypeSpecificOperandData(StudioOperand studioOperand) {
      try {
         // Stores the raw field text, untrimmed, unlike getValue. A format error is only logged,
         // so the operand keeps its previous text and the caller is not told.
         studioOperand.setText(txtURL.getText());
      }
      catch (OperandFormatException e) {
         logger.error(e);
      }
   }
}
