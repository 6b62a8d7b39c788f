/*
 * Edits a boolean operand as one check box that fills the panel's single grid row. getComponent
 * builds the layout and sets the box from the text value, so it must run before getValue, which
 * reads that box and returns "true" or "false". isValueAcceptable accepts every state.
 */
package com.ralnoro.workflow.studio.operand;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class CheckBoxEditor extends JPanel
     implements ValueEditor
    {
     //--------------------------------------------------------------------------
     // instance data
     //--------------------------------------------------------------------------
     private JCheckBox checkBox;
    
     
     //--------------------------------------------------------------------------
     // implementing ValueEditor
     //--------------------------------------------------------------------------
     public JComponent getComponent(String label, String value)
      {
       GridBagLayout       gbl = new GridBagLayout();
       setLayout(gbl);
       GridBagConstraints  gbc = new GridBagConstraints();
    
       JComponent    component = null;
    
       component         = checkBox = new JCheckBox(label);
       gbc.anchor        = GridBagConstraints.CENTER;
       gbc.fill          = GridBagConstraints.BOTH;
       gbc.gridheight    = 1;
       gbc.gridwidth     = GridBagConstraints.REMAINDER;
       gbc.gridx         = 0;
       gbc.gridy         = 0;
       gbc.insets        = new Insets(2, 2, 2, 2);
       gbc.ipadx         = 0;
       gbc.ipady         = 0;
       gbc.weightx       = 1;
       gbc.weighty       = 0;
       add(component);
       // The constraints are applied after the box is added; GridBagLayout stores its own copy, so
       // later changes to gbc would not move the box.
       gbl.setConstraints(component, gbc);
     
       // Boolean.valueOf gives true only for "true" in any letter case, so null, blank or any
       // other text leaves the box clear; for example, "yes" gives false.
       checkBox.setSelected(Boolean.valueOf(value));
    
       return this;
      }
     
     public String getValue()
      {
       return (checkBox.isSelected() ? "true" : "false");
      }
     
     public boolean isValueAcceptable()
      {
       return true;
      }
    }
