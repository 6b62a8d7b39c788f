/*
 * Edits a free-text operand as a label followed by a text field that stretches across the rest of
 * the row. getComponent must run first, since getValue reads the field it creates. The text is
 * returned exactly as typed, and every entry is accepted.
 */
package com.ralnoro.workflow.studio.operand;

import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TextFieldEditor extends JPanel 
     implements ValueEditor
    {
     private StudioTextField textField;

     public JComponent getComponent(String label, String value) 
      {
       GridBagLayout gbl = new GridBagLayout();
       setLayout(gbl);
       GridBagConstraints gbc = new GridBagConstraints();

       JComponent component = null;
       component = new JLabel(label);
       Font font = new Font("Dialog", Font.PLAIN, 12);
       gbc.anchor     = GridBagConstraints.CENTER;
       gbc.fill       = GridBagConstraints.BOTH;
       gbc.gridheight = 1;
       gbc.gridwidth  = 1;
       gbc.gridx      = 0;
       gbc.gridy      = 0;
       gbc.insets     = new Insets(0, 0, 0, 2);
       gbc.ipadx      = 0;
       gbc.ipady      = 0;
       gbc.weightx    = 0.0;
       gbc.weighty    = 0;
       add(component);
       gbl.setConstraints(component, gbc);

       component = textField = new StudioTextField();
       // REMAINDER closes the row and weight 1 gives all extra width to the field, while the label
       // keeps its preferred size.
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       gbc.gridx     = 1;
       gbc.weightx   = 1;
       gbc.insets    = new Insets(0, 2, 0, 0);
       add(component);
       gbl.setConstraints(component, gbc);

       textField.setText(value);

       return this;
      }

     public String getValue() 
      {
       // Empty text stays empty here; there is no "0" default as in the numeric editors.
       return textField.getText();
      }  

     public boolean isValueAcceptable()
      {
       return true;
      }
    }
