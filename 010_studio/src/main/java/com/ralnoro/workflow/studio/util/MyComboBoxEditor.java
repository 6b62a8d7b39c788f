/*
 * Table cell editor that edits through the given combo box and lets callers set its selection or
 * reach the box.
 */
package com.ralnoro.workflow.studio.util;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public class MyComboBoxEditor extends DefaultCellEditor{

    private JComboBox comboBox;
     public MyComboBoxEditor(JComboBox comboBox){
       super(comboBox);
       this.comboBox=comboBox;
       this.comboBox.setModel(comboBox.getModel());

       // The model must be non-empty; index 0 is out of range otherwise.
       comboBox.setSelectedIndex(0);
     }

     public void setSelectedItem(Object accessType)
     {
       comboBox.setSelectedItem(accessType);
     }

     public JComboBox getComboBox(){
       return(comboBox);
     }
}
