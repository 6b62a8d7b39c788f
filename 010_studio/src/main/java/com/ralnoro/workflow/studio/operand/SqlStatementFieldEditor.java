/*
 * Edits an SQL statement operand: a combo box picks SELECT or UPDATE, and a wrapping text area
 * below holds the statement. getComponent builds the layout and preselects the type from the text,
 * so it must run before getValue or isValueAcceptable, which read the two controls it stores.
 * isValueAcceptable makes a rough keyword-order check for the chosen type. On the first failure it
 * shows an error through showMalformedQueryError and returns false.
 */
package com.ralnoro.workflow.studio.operand;

import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.util.StudioTextArea;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The editor for SQL statements.
 */
public class SqlStatementFieldEditor extends JPanel
     implements ValueEditor
    {
     //--------------------------------------------------------------------------
     // local instance data
     //--------------------------------------------------------------------------
     private JComboBox          combo_queryType;
     private StudioTextArea textArea_sqlStatement;

     // SQL statement keywords
     public static final String SQL_SELECT = "SELECT";
     public static final String SQL_FROM      = "FROM";
     public static final String SQL_UPDATE    = "UPDATE";
     public static final String SQL_SET       = "SET";
     public static final String SQL_WHERE     = "WHERE";

     //--------------------------------------------------------------------------
     // implementing ValueEditor
     //--------------------------------------------------------------------------
     public JComponent getComponent(String label, String value)
      {
       GridBagLayout       gbl = new GridBagLayout();
       setLayout(gbl);
       GridBagConstraints gbc = new GridBagConstraints();

       JComponent component = null;

       // The heading takes the whole first row; REMAINDER width with RELATIVE placement starts the
       // next component on a new row.
       component = new JLabel(RB.getString("sqlStatementEditor.label."
                                           + "typeStatement.txt"));
       gbc.anchor     = GridBagConstraints.CENTER;
       gbc.fill       = GridBagConstraints.HORIZONTAL;
       gbc.gridheight = 1;
       gbc.gridwidth  = GridBagConstraints.REMAINDER;
       gbc.gridx      = GridBagConstraints.RELATIVE;
       gbc.gridy      = GridBagConstraints.RELATIVE;
       gbc.insets     = new Insets(0, 0, 2, 0);
       gbc.ipadx      = 0;
       gbc.ipady      = 0;
       gbc.weightx    = 0.0;
       gbc.weighty    = 0;
       add(component);
       gbl.setConstraints(component, gbc);

       String title = RB.getString("sqlStatementEditor.label."
                                   + "type.txt");
       component     = new JLabel(title);
       // The type label, the combo box and an empty filler panel share the second row, and the
       // filler closes that row.
       gbc.gridwidth = 1;
       gbc.insets    = new Insets(2, 0, 2, 2);
       add(component);
       gbl.setConstraints(component, gbc);

       component = combo_queryType = new JComboBox();
       // The combo entries are the keyword constants themselves, so isValueAcceptable can compare
       // the selection against them directly.
       combo_queryType.addItem(SQL_SELECT);
       combo_queryType.addItem(SQL_UPDATE);
       // UPDATE is preselected only when the upper-cased text has UPDATE at position 0. Null,
       // leading spaces or any other text default to SELECT, so "update t set x=1" picks UPDATE
       // but " update t" picks SELECT.
       if (value!=null && value.toUpperCase().indexOf(SQL_UPDATE)==0)
        {
    // it's an UPDATE query
         combo_queryType.setSelectedItem(SQL_UPDATE);
        }
       else
        {
    // default to SELECT
         combo_queryType.setSelectedItem(SQL_SELECT);
        }
       component.setPreferredSize(new Dimension(160, 20));
       gbc.insets = new Insets(2, 2, 2, 2);
       add(component);
       gbl.setConstraints(component, gbc);

       component     = new JPanel();
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       gbc.insets    = new Insets(2, 2, 2, 0);
       add(component);
       gbl.setConstraints(component, gbc);

       textArea_sqlStatement = new StudioTextArea();
       textArea_sqlStatement.setText(value);
       // Lines wrap and the scroll pane never shows a horizontal bar, so long statements only
       // scroll vertically.
       textArea_sqlStatement.setLineWrap(true);
       textArea_sqlStatement.setBorder(BorderFactory.createEmptyBorder(4,
                                                                               4,
                                                                               4,
                                                                               4));
       component = new JScrollPane(textArea_sqlStatement,
                                          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
       component.setPreferredSize(new Dimension(100, 100));
       gbc.fill    = GridBagConstraints.BOTH;
       gbc.insets  = new Insets(2, 0, 2, 0);
       gbc.weightx = 1;
       // As the only component with vertical weight, the statement area takes all extra height
       // when the panel grows.
       gbc.weighty = 1;
       add(component);
       gbl.setConstraints(component, gbc);

       return this;
      }

     public String getValue()
      {
       String value = textArea_sqlStatement.getText();
       // Blank text comes back as the empty string; any other text is returned untrimmed.
       if (value==null || (value!=null && value.trim().length()==0))
        {
         value = "";
        }
       return value;
      }

     public boolean isValueAcceptable()
      {
       String queryStr = textArea_sqlStatement.getText();
       String errorMessage = null;

       // A null or blank statement is rejected with the general syntax message before any check
       // for a particular type.
       if (queryStr==null)
        {
         errorMessage = RB.getString("ValidSql.txt");
         // SQL syntax must be valid
         showMalformedQueryError(errorMessage);
         return false;
        }
       else if (queryStr.trim().length()==0)
        {
         errorMessage = RB.getString("ValidSql.txt");
         // SQL syntax must be valid
         showMalformedQueryError(errorMessage);
         return false;
        }

// basic syntax check
       if (combo_queryType.getSelectedItem().equals(SQL_SELECT))
        {
         // The message is picked per type up front, so every failure in this branch reports the
         // same text.
         errorMessage = RB.getString("SelectSyntax.txt");
    // verify basic patterns of the query
    // check for the SELECT keyword
         int index1 = queryStr.toUpperCase().indexOf(SQL_SELECT);
         if (index1==-1)
          {
           showMalformedQueryError(errorMessage);
           return false;
          }
    // check FROM clause
         int index2 = queryStr.toUpperCase().indexOf(SQL_FROM);
         // FROM must be present and its first occurrence must not come before SELECT: "select a
         // from t" gives 0 and 9 and passes, while "from t select a" gives 7 for SELECT and 0 for
         // FROM and fails.
         if (index2==-1 || index2<index1)
          {
           showMalformedQueryError(errorMessage);
           return false;
          }
        }
       else if (combo_queryType.getSelectedItem().equals(SQL_UPDATE))
        {
         errorMessage = RB.getString("UpdateSyntax.txt");
    // verify basic patterns of the query
    // check for the UPDATE keyword
         int index1 = queryStr.toUpperCase().indexOf(SQL_UPDATE);
         if (index1==-1)
          {
           showMalformedQueryError(errorMessage);
           return false;
          }
    // check for SET clause
         int index2 = queryStr.toUpperCase().indexOf(SQL_SET);
         if (index2==-1 || index2<index1)
          {
           showMalformedQueryError(errorMessage);
           return false;
          }
    // check for WHERE clause
         int index3 = queryStr.toUpperCase().indexOf(SQL_WHERE);
         // UPDATE, SET and WHERE must appear in that order by first occurrence: "update t set a=1
         // where b=2" gives 0, 9 and 17 and passes, while the same statement without WHERE fails.
         if (index3==-1 || index3<index2)
          {
           showMalformedQueryError(errorMessage);
           return false;
          }
        }
       return true;
      }

     /**
      * Every validation error goes through this one dialog, shown over the studio frame with the
      * malformed-query title.
      */
     private void showMalformedQueryError(String errorMessage)
      {
       JOptionPane
        .showMessageDialog(StudioGlobals.getStudioFrame(),
                           errorMessage,
                           RB.getString("MalformedQuery.window.title.txt"),
                           JOptionPane.ERROR_MESSAGE);
      }
    }
