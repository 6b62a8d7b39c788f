/*
 * Edits a list operand whose text form is a run of <item>…</item> elements. getComponent splits
 * that text into a DefaultListModel shown in a scrolling JList, and getValue joins the model back
 * into the same form. The panel itself is the ActionListener for every button and the entry field,
 * and actionPerformed dispatches on the command string to helpers that add an item, delete one, or
 * shift a contiguous selected block up or down by one place. All of these read and change the one
 * shared model, so what the list shows is what getValue returns.
 */
package com.ralnoro.workflow.studio.operand;

import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The editor for the List value type.
 */
public class ListEditor extends JPanel
     implements ValueEditor, ActionListener
    {
     //--------------------------------------------------------------------------
     // instance variables
     //--------------------------------------------------------------------------
     private        JScrollPane      sroll_listItems;
     private              JList      list_items;
     private StudioTextField txt_newListItem;
    
     /**
      * actionPerformed compares against these exact strings; an event carrying any other command
      * does nothing.
      */
     private static final String CMD_ADD_TO_LIST     = "add";
     private static final String CMD_REMOVE_FROM_LIST = "remove";
     private static final String CMD_MOVE_UP       = "moveUp";
     private static final String CMD_MOVE_DOWN     = "moveDown";
    
     private DefaultListModel theListModel;
    
     //--------------------------------------------------------------------------
     // constructor
     //--------------------------------------------------------------------------
     public ListEditor()
      {
       // The controls are built once here, so getComponent only fills the model and never rebuilds
       // the layout.
       initComponents();
      }
    
     private void initComponents()
      {
       GridBagLayout gbl = new GridBagLayout();
       setLayout(gbl);
       GridBagConstraints gbc = new GridBagConstraints();
    
       JComponent component = null;
    
       theListModel = new DefaultListModel();
       list_items        = new JList(theListModel);
       component       = sroll_listItems = new JScrollPane(list_items);
       gbc.anchor      = GridBagConstraints.CENTER;
       gbc.fill        = GridBagConstraints.BOTH;
       // The list spans columns 0 to 2 and rows 0 to 5, so it runs beside the entry row, the Add
       // button and the three buttons below them.
       gbc.gridheight  = 6;
       gbc.gridwidth   = 3;
       gbc.gridx       = 0;
       gbc.gridy       = 0;
       gbc.insets      = new Insets(0, 0, 0, 2);
       gbc.ipadx       = 0;
       gbc.ipady       = 0;
       gbc.weightx     = 1;
       gbc.weighty     = 0;
       add(component);
       gbl.setConstraints(component, gbc);
    
       // gridy is still 0, so this label shares the top row with the entry field, which takes
       // columns 4 and 5.
       component = new JLabel(RB.getString("ListEditor.newListItem.txt"));
       gbc.anchor   = GridBagConstraints.WEST;
       gbc.fill     = GridBagConstraints.HORIZONTAL;
       gbc.gridheight = 1;
       gbc.gridwidth  = 1;
       gbc.gridx      = 3;
       gbc.insets     = new Insets(0, 2, 2, 2);
       gbc.weightx    = 0;
       add(component);
       gbl.setConstraints(component, gbc);
    
       component    = txt_newListItem = new StudioTextField();
       component.setPreferredSize(new Dimension(200, 24));
       gbc.anchor   = GridBagConstraints.EAST;
       gbc.gridwidth  = 2;
       gbc.gridx      = 4;
       gbc.insets       = new Insets(0, 2, 2, 0);
       add(component);
       gbl.setConstraints(component, gbc);
       ActionListener actionHandler = (ActionListener) this;
       // The entry field's own action events carry the add command, the same as the Add button.
       txt_newListItem.setActionCommand(CMD_ADD_TO_LIST);
       txt_newListItem.addActionListener(actionHandler);
    
       JButton newButton = null;
       component      = newButton = new JButton(RB.getString("btn.add.txt"));
       gbc.fill       = GridBagConstraints.NONE;
       gbc.gridwidth  = 1;
       gbc.gridx      = 5;
       // The Add button sits in row 1 under the right end of the entry field; nothing is placed in
       // row 2.
       gbc.gridy      = 1;
       gbc.insets    = new Insets(2, 2, 2, 0);
       add(component);
       gbl.setConstraints(component, gbc);
       newButton.setActionCommand(CMD_ADD_TO_LIST);
       newButton.addActionListener(actionHandler);
    
       component      = newButton = new JButton(RB.getString("btn.delete.txt"));
       gbc.fill       = GridBagConstraints.HORIZONTAL;
       gbc.anchor     = GridBagConstraints.WEST;
       // Delete, Move up and Move down stack in column 3, in rows 3 to 5, each reusing the
       // constraints set just before it.
       gbc.gridx      = 3;
       gbc.gridy      = 3;
       gbc.insets     = new Insets(2, 2, 2, 2);
       add(component);
       gbl.setConstraints(component, gbc);
       newButton.setActionCommand(CMD_REMOVE_FROM_LIST);
       newButton.addActionListener(actionHandler);
    
       component      = newButton = new JButton(RB.getString("btn.moveUp.txt"));
       gbc.gridy      = 4;
       add(component);
       gbl.setConstraints(component, gbc);
       newButton.setActionCommand(CMD_MOVE_UP);
       newButton.addActionListener(actionHandler);
    
       component      = newButton = new JButton(RB.getString("btn.moveDown.txt"));
       gbc.gridy      = 5;
       gbc.insets   = new Insets(2, 2, 0, 2);
       add(component);
       gbl.setConstraints(component, gbc);
       newButton.setActionCommand(CMD_MOVE_DOWN);
       newButton.addActionListener(actionHandler);
      }
     
     /*
     * Parse the XML tag string and add the items to the listModel.
     */
     public JComponent getComponent(String label, String value)
      {
       // Null or blank text adds nothing. The text between the markers is taken as it is.
       if (value!=null && value.trim().length()>0)
        {
         String token = "</item><item>";
         // item separator
         int curIndex = value.indexOf(token);
         // With no separator, the text counts only if it starts with <item> and contains </item>;
         // "<item>a</item>" yields "a", and anything else adds nothing.
         if (curIndex==-1)
          {
           // a single item has no separator
           int endIndex = value.lastIndexOf("</item>");
           if (value.indexOf("<item>")==0 && endIndex!=-1)
            {
             theListModel.addElement(value.substring("<item>".length(), endIndex));
            }
          }
         // Each pass takes the text before the next separator as one item, drops a leading <item>,
         // and continues after the separator. Tracing "<item>a</item><item>b</item>": the
         // separator is at 8, so "<item>a" becomes "a" and "b</item>" remains.
         while (curIndex!=-1)
          {
           String listItem = value.substring(0, curIndex);
           int    index    = listItem.indexOf("<item>");
           if (index==0)
            {
             listItem = listItem.substring("<item>".length());
            }
           theListModel.addElement(listItem);
           value    = value.substring(curIndex + token.length());
           curIndex = value.indexOf(token);
           // When no separator is left, the last item is the text up to its final </item>, so
           // "b</item>" yields "b"; a remainder without that tag is not added.
           if (curIndex==-1)
            {
             index = value.lastIndexOf("</item>");
             if (index!=-1)
              {
               listItem = value.substring(0, index);
               theListModel.addElement(listItem);
              }
            }
          }
    
         // Selecting the first item gives Delete and the move buttons a target straight away.
         if (!theListModel.isEmpty())
          {
           list_items.setSelectedIndex(0);
          }
        }
       return this;
      }
     
     public String getValue()
      {
       String value       = "";
       String startTagStr = "<item>";
       String endTagStr       = "</item>";
       // Wraps each model entry in <item>…</item> in list order, which is the form getComponent
       // parses. An empty list yields the empty string, and ["a","b"] yields
       // "<item>a</item><item>b</item>".
       for (int i = 0; i<theListModel.getSize(); i++)
        {
         value =
          value + startTagStr + theListModel.elementAt(i) + endTagStr;
        }
       return value;
      }
     
     public boolean isValueAcceptable()
      {
       return false;
      }
     
     public void actionPerformed(ActionEvent actionEvt)
      {
       String actionCmd = actionEvt.getActionCommand();
       if (actionCmd.equals(CMD_ADD_TO_LIST))
        {
         addItem();
        }
       else if (actionCmd.equals(CMD_REMOVE_FROM_LIST))
        {
         removeItem();
        }
       else if (actionCmd.equals(CMD_MOVE_UP))
        {
         moveUp();
        }
       else if (actionCmd.equals(CMD_MOVE_DOWN))
        {
         moveDown();
        }
      }
     
     private void addItem()
      {
       String newItem = txt_newListItem.getText();
       if (newItem==null || (newItem!=null && newItem.trim().length()==0))
        {
         return;
        }
       // The trimmed text is what gets stored and compared, so " x " and "x" count as the same
       // item.
       newItem = newItem.trim();
    
       // A duplicate is not added; the existing entry is selected instead, and the field text is
       // highlighted so the next typing replaces it.
       if (theListModel.contains(newItem))
        {
         int index = theListModel.indexOf(newItem);
         list_items.setSelectedIndex(index);
         txt_newListItem.selectAll();
         return;
        }
    
       // A new item goes to the end and becomes the selection, and the field text is highlighted
       // again for the next entry.
       theListModel.addElement(newItem);
       list_items.setSelectedIndex(theListModel.getSize() - 1);
       txt_newListItem.selectAll();
      }
     
     private void removeItem()
      {
       // getSelectedIndex gives the lowest selected index, so only that one item is removed when
       // several are selected.
       int selectedIndex = list_items.getSelectedIndex();
       if (theListModel.isEmpty() || selectedIndex==-1)
        {
         return;
        }
       theListModel.remove(selectedIndex);
       if (!theListModel.isEmpty())
        {
         list_items.setSelectedIndex(selectedIndex);
        }
      }
     
     private void moveUp()
      {
       // getSelectedIndices returns indices in ascending order, so element 0 is the top of the
       // selected block.
       int[] selectedIndices = list_items.getSelectedIndices();
       if (theListModel.isEmpty() || selectedIndices.length==0)
        {
         return;
        }
       else if (selectedIndices[0]==0)
        {
    // selection is at the top of the list
    // don't allow to move up
         return;
        }
       else
        {
         // The block must have no gaps: with a top index of 2 the selection must read 2, 3, 4 and
         // so on, and a selection such as 2 and 4 stops the move.
         for (int i = 0; i<selectedIndices.length; i++)
          {
           int index = selectedIndices[0] + i;
           if (index!=selectedIndices[i])
            {
    // non-contiguous selection
    // don't allow to move
             return;
            }
          }
         // Items are removed from the bottom of the block upward so that the indices still to be
         // read stay valid; the saved items end up in reverse order.
         Vector v_oldItems = new Vector();
         for (int i = selectedIndices.length - 1; i>=0; i--)
          {
           int    index    = selectedIndices[i];
           Object anItem = theListModel.getElementAt(index);
           v_oldItems.addElement(anItem);
           theListModel.removeElementAt(index);
          }
         int insertIndex = selectedIndices[0] - 1;
         // Inserting each saved item at the same index pushes the earlier ones down, which
         // restores the original order. For [A,B,C,D] with C and D selected, the saved list is
         // [D,C], and inserting at 1 gives [A,D,B] and then [A,C,D,B].
         for (int i = 0; i<selectedIndices.length; i++)
          {
           theListModel.insertElementAt(v_oldItems.elementAt(i), insertIndex);
          }
         // The selection follows the block up by one place.
         for (int i = 0; i<selectedIndices.length; i++)
          {
           selectedIndices[i]--;
          }
         list_items.setSelectedIndices(selectedIndices);
        }
      }
     
     private void moveDown()
      {
       // Works like moveUp, but refuses the move when the last selected index is already the end
       // of the list or when the selection has a gap.
       int[] selectedIndices = list_items.getSelectedIndices();
       if (theListModel.isEmpty() || selectedIndices.length==0)
        {
         return;
        }
       else if (selectedIndices[selectedIndices.length -
                                 1]==theListModel.getSize() - 1)
        {
    // selection is at the bottom of the list
    // don't allow to move down
         return;
        }
       else
        {
         for (int i = 0; i<selectedIndices.length; i++)
          {
           int index = selectedIndices[0] + i;
           if (index!=selectedIndices[i])
            {
    // non-contiguous selection
    // don't allow to move
             return;
            }
          }
         Vector v_oldItems = new Vector();
         for (int i = selectedIndices.length - 1; i>=0; i--)
          {
           int    index    = selectedIndices[i];
           Object anItem = theListModel.getElementAt(index);
           v_oldItems.addElement(anItem);
           theListModel.removeElementAt(index);
          }
         // After the removal, the item that was just below the block sits at the block's old top
         // index, so inserting one past it puts the block underneath. For [A,B,C,D] with A and B
         // selected, [C,D] remains and the saved list is [B,A]; inserting at 1 gives [C,B,D] and
         // then [C,A,B,D].
         int insertIndex = selectedIndices[0] + 1;
         for (int i = 0; i<selectedIndices.length; i++)
          {
           theListModel.insertElementAt(v_oldItems.elementAt(i), insertIndex);
          }
         // The selection follows the block down by one place.
         for (int i = 0; i<selectedIndices.length; i++)
          {
           selectedIndices[i]++;
          }
         list_items.setSelectedIndices(selectedIndices);
        }
      }
    }
