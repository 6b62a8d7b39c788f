/*
 * Edits a numeric operand with a label and a stretching text field on one grid row. getComponent
 * builds the controls, fills in the stored value and remembers the label, so it must run before
 * the other two methods. getValue returns "0" for blank input. isValueAcceptable requires the text
 * to parse as a float; otherwise it shows an error dialog naming the field and returns false.
 */
package com.ralnoro.workflow.studio.operand;

import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class NumberFieldEditor extends JPanel implements ValueEditor
    {
     private StudioTextField textField;

     private String title=null;

     public JComponent getComponent(String label, String value)
      {
       // Remembered only for the error message that isValueAcceptable builds.
       title = label;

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
       // The label cell has zero weight, so the field takes the remaining columns and all extra
       // width.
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
       String value = textField.getText();

       // A null, empty or whitespace-only field reads as "0"; for example, "   " gives "0". Any
       // other text is returned untrimmed.
       if (value==null || (value!=null && value.trim().length()==0))
        {
         value = "0";
        }

       return value;
      }

     public boolean isValueAcceptable()
      {
       try
        {
         // Because the text is parsed as a float, decimals such as "3.5" and signed values such as
         // "-2" pass. Empty text throws, so a blank field fails here even though getValue would
         // report "0".
         Float.parseFloat(textField.getText());
         return true;
        }
       catch (NumberFormatException ex)
        {
         String msg = RB.formatString("InputFieldMismatch.fmt",
                                      title);
         JOptionPane
          .showMessageDialog(StudioGlobals.getStudioFrame(),
                             msg,
                             RB.getString("InvalidInput.window.title.txt"),
                             JOptionPane.ERROR_MESSAGE);
         return false;
        }

      }
    }
