/*
 * Edits a secret operand through two masked fields side by side, the second asking the user to
 * type the value again. getComponent builds both halves with createPasswordSet and must run before
 * the other methods, which read the two fields it stores. getValue returns only the first field's
 * characters. isValueAcceptable accepts the entry when both fields are blank or identical;
 * otherwise it shows a mismatch dialog over the studio frame and returns false.
 */
package com.ralnoro.workflow.studio.operand;

import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The editor that lets the operand value be entered and confirmed in
 * password fields.
 */
@SuppressWarnings("serial")
public class PasswordFieldEditor extends JPanel
     implements ValueEditor
    {
     //--------------------------------------------------------------------------
     // instance data
     //--------------------------------------------------------------------------
     private JPasswordField password_first;
     private JPasswordField password_second;

     //--------------------------------------------------------------------------
     // implementing ValueEditor
     //--------------------------------------------------------------------------
     public JComponent getComponent(String label, String value)
      {
       // A GridLayout of one row and two columns gives both halves equal width.
       this.setLayout(new GridLayout(1, 2));

       password_first = new JPasswordField(value);
       JPanel pane_one = createPasswordSet(label,
                                                  password_first);
       this.add(pane_one);

       // Both fields start with the same stored value, so an entry the user leaves untouched
       // passes the match check.
       password_second = new JPasswordField(value);
       JPanel pane_two = createPasswordSet(
                                                 RB.formatString("PasswordFieldEditor.retype.fmt",
                                                                 label),
                                                 password_second
                                                );
       this.add(pane_two);

       return this;
      }

     /**
      * Construct a labeled password set
      *
      * @return a password set with a label and password input field
      */
     private JPanel createPasswordSet(String label,
                                             JPasswordField passwordField)
      {
       JPanel panel_new = new JPanel();

       GridBagLayout       gbl = new GridBagLayout();
       panel_new.setLayout(gbl);
       GridBagConstraints gbc = new GridBagConstraints();

       JComponent component = null;
       component      = new JLabel(label);

       gbc.anchor     = GridBagConstraints.CENTER;
       gbc.fill       = GridBagConstraints.HORIZONTAL;
       gbc.gridheight = 1;
       gbc.gridwidth  = 1;
       // RELATIVE placement puts each component to the right of the one before, giving label,
       // field and filler in a single row.
       gbc.gridx      = GridBagConstraints.RELATIVE;
       gbc.gridy      = GridBagConstraints.RELATIVE;
       gbc.insets     = new Insets(0, 0, 0, 2);
       gbc.ipadx      = 0;
       gbc.ipady      = 0;
       gbc.weightx    = 0;
       gbc.weighty    = 0;
       panel_new.add(component);
       gbl.setConstraints(component, gbc);

       component   = passwordField;
       gbc.insets  = new Insets(0, 2, 0, 2);
       gbc.weightx = 1;
       panel_new.add(component);
       gbl.setConstraints(component, gbc);

       // The empty filler panel takes the REMAINDER cell to close the row. Only the field has
       // horizontal weight, so it alone absorbs extra width.
       component     = new JPanel();
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       gbc.weightx   = 0;
       panel_new.add(component);
       gbl.setConstraints(component, gbc);

       return panel_new;
      }

     public String getValue()
      {
       // The characters become an ordinary String for the operand value; the second field is used
       // only for the match check.
       char[] pwChars = password_first.getPassword();
       return String.valueOf(pwChars);
      }

     public boolean isValueAcceptable()
      {
       String pass1 = String.valueOf(password_first.getPassword());
       String pass2 = String.valueOf(password_second.getPassword());

       if (pass1==null && pass2==null)
        {
         return true;
        }
       else if (pass1.trim().length()==0 && pass2.trim().length()==0)
        {
         // Whitespace-only entries count as blank here, so " " in one field and "  " in the other
         // is accepted.
         return true;
        }

       // Apart from the both-blank case, the comparison is exact and untrimmed: "abc" against "abc
       // " fails, and so does one blank field against a filled one.
       if (pass1.compareTo(pass2)!=0)
        {
// password mismatch
         String msg = RB.getString("PasswordMismatch.txt");
         JOptionPane
          .showMessageDialog(StudioGlobals.getStudioFrame(),
                             msg, RB.getString("InvalidInput.window.title.txt"),
                             JOptionPane.ERROR_MESSAGE);
         return false;
        }
       else
        {
         return true;
        }
      }
    }
