package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.StudioTransferable;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.mediation.Decision;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * Tree interaction listener.
 */
public class TreeAdapter extends MouseAdapter implements ActionListener, TreeWillExpandListener 
{
    /** Reference to the containing frame */
    private StudioFrameListener studioFrameListener;

    /** Path to the location in the tree from which an operation (menu) was invoked */
    private TreePath selectionPath;

    /** Popup menu listener for the tree options. */
    private TreePopupListener popupListener;

    /** Tree-related popup menu. */
    private JPopupMenu popup;

    /**
     * Creates a new TreeAdapter object.<br>
     *
     * @param studioFrameListener Reference to the containing frame.
     */
    public TreeAdapter(StudioFrameListener studioFrameListener) 
    {
        this.studioFrameListener = studioFrameListener;
        // A single popup listener receives every menu command and every synthesized double-click
        // action from this adapter.
        popupListener = new TreePopupListener(studioFrameListener);
    }

    /**
     * Gets the current popup menu.
     *
     * @return A reference to the current popup menu.
     */
    public JPopupMenu getPopup() 
    {
        return popup;
    }

    /**
     * Gets a reference to the popup menu listener.<br>
     *
     * @return The popup menu listener.
     */
    public ActionListener getPopupActionListener() 
    {
        return popupListener;
    }

    /**
     * Handle <code>TreeWillExpandEvent</code>s that occur on the tree.
     *
     * @param e The tree expansion event.
     *
     * @throws ExpandVetoException Prevents expansion of the root node.
     */
    public void treeWillExpand(TreeExpansionEvent e)
        throws ExpandVetoException 
    {
        // Get the source of the expansion
        JTree tree = (JTree)e.getSource();

        // Get the path to the selected node
        selectionPath = tree.getSelectionPath();

        // Get the path of the expanding node
        TreePath treePath = e.getPath();

        // Veto the operation on the root node
        if (1 == treePath.getPathCount()) 
        {
            // A path count of 1 means the expanding node is the root, so the root can never be
            // expanded this way. The selection path above is still recorded even when the
            // expansion is vetoed.
            throw new ExpandVetoException(e);
        }
    }

    /**
     * Handle <code>treeWillCollapse</code> event.<br>
     *
     * @param e The tree expansion event
     *
     * @throws ExpandVetoException Prevents collapse of the root node
     */
    public void treeWillCollapse(TreeExpansionEvent e)
        throws ExpandVetoException 
    {
        // Get the source of the expansion
        JTree tree = (JTree)e.getSource();

        // Get the path to the selected node
        selectionPath = tree.getSelectionPath();

        // Get the path of the collapsing node
        TreePath treePath = e.getPath();

        // Veto the operation on the root node
        if (1 == treePath.getPathCount()) 
        {
            // The root is the only node whose path count is 1, so this veto applies to the root
            // alone. The selection path is recorded before the check, so it is updated even when
            // the collapse is rejected.
            throw new ExpandVetoException(e);
        }
    }

    /**
     * Handles mouse clicks on the tree.
     * 
     * @param e The click event.
     */
    public void mouseClicked(MouseEvent e)
    {
        // Make sure the component from which this event originated is a known tree for which we support context-sensitive
        // menus
        if (!(e.getSource() instanceof ProcessTree) || e.isConsumed()) 
            return;

        // Handle multiple clicks
        switch (e.getClickCount()) 
        {
            // A double click will bring up an edit panel
            case (2) :

                // Get the tree that the event was generated from
                JTree tree = (JTree)e.getSource();

                // Get the selected row from which the event was generated
                int row = tree.getRowForLocation(e.getX(), e.getY());

                // Check that a valid node was selected
                if (-1 == row) 
                    return;

                // Select the row under which the user clicked
                tree.setSelectionRow(row);

                // Get the path to the selected node
                selectionPath = tree.getSelectionPath();

                // Perform double-click operation
                performMouseDoubleClick(e);
                break;
        }
    }

    /**
     * Perform operations on mouse double click.
     *
     * @param e The mouse event.
     */
    private void performMouseDoubleClick(MouseEvent e) 
    {
        // Command to dispatch.
        String command = null;

        // Get the clicked node.
        DefaultMutableTreeNode clickedNode;
        // The selection path was set by mouseClicked just before this call. A String user object
        // marks a category node, which gets no edit command, so the double click is left
        // unconsumed.
        clickedNode = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
        if (!(clickedNode.getUserObject() instanceof String)) 
        {
            // Get the parent.
            DefaultMutableTreeNode parent;
            // Only the root has no parent, so a null parent here always means the root process was
            // clicked.
            parent = (DefaultMutableTreeNode)clickedNode.getParent();

            // No parent means the root process was clicked.
            if (null == parent) 
            {
                command = "editProcess";
            } 
            else if (parent.toString().equals(Constants.OPERANDS_TXT_LOCALIZED)) 
            {
                // The match uses the parent's displayed, localized label, so each category label
                // must be distinct from the others and from any object node's text.
                command = "editOperand";
            } 
            else if (parent.toString().equals(Constants.STATUSES_TXT_LOCALIZED)) 
            {
                command = "editStatus";
            } 
            else if (parent.toString().equals(Constants.POLICIES_TXT_LOCALIZED)) 
            {
                command = "editPolicy";
            } 
            else if (parent.toString().equals(Constants.ACTORS_TXT_LOCALIZED)) 
            {
                command = "editACE";
            } 
            else if (parent.toString().equals(Constants.SUBPROCESSES_TXT_LOCALIZED)) 
            {
                // Check whether User Object is a Decision (Subprocess) or a ActivityInstance
                if (clickedNode.getUserObject() instanceof Decision) {
                    // Under the subprocesses category, only Decision user objects get a command.
                    // Any other user object leaves the command null, so no action is sent and the
                    // event is not consumed.
                    command = "editProcess";
                }
            }
        }

        // Check whether a command was determined.
        if (null != command) 
        {
            // Generate an action event using the configured command.
            ActionEvent actionEvent;
            // The synthesized event keeps the tree as its source and carries the mouse modifiers.
            // Its command strings match those set on the edit menu items, so a double click acts
            // like choosing that item.
            actionEvent = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, command, e.getModifiers());

            // Pass through the event.
            popupListener.actionPerformed(actionEvent);

            // Consume the event.
            e.consume();
        }
    }

    /**
     * Shows the context popup menu when a mouse button is released over a tree row.
     *
     * @param e The mouse event.
     */
    public void mouseReleased(MouseEvent e) 
    {
        // Get the tree that the event was generated from.
        JTree tree;
        // This cast assumes every registered source is a JTree. Unlike mouseClicked, there is no
        // check that the source is a ProcessTree.
        tree = (JTree)e.getSource();

        // Get the selected row from which the event was generated.
        int row;
        // getRowForLocation returns -1 when the point is not over a row. In that case the release
        // is ignored entirely, so the selection is left as it was.
        row = tree.getRowForLocation(e.getX(), e.getY());

        // Only handle releases over a valid row.
        if (-1 != row) 
        {
            // Keep an existing multi-selection if the clicked row can join it.
            if (!isMultiselectable(tree, row)) 
            {
                // The following statement will muck up a multi-select!!!
                // We have to do this statement for the single-select case!!!
                // Select the row under which the user clicked.
                tree.setSelectionRow(row);
            }

            // Get the path to the selected node.
            selectionPath = tree.getSelectionPath();
            // The selection can still be empty here when multi-selection was kept and the tree had
            // no selected paths.
            if (null == selectionPath)
                return;

            // Make sure we are not double clicking.
            if (2 == e.getClickCount())
                return;

            // Get the mouse button pressed flags.
            int modifierMask;
            // Either the middle or the right button opens the menu. A release with neither mask
            // set is treated as a plain left click and shows no popup.
            modifierMask = e.getModifiers();

            // Determine if we are dealing with a button press.
            if ((0 == (modifierMask & InputEvent.BUTTON3_MASK)) && (0 == (modifierMask & InputEvent.BUTTON2_MASK)))
                return;

            // Process the right click
            doRightClicked((JTree)e.getSource(), e.getX(), e.getY());
        }
    }

    /**
     * Process action events that originate from this tree
     *
     * @param event The action event
     */
    public void actionPerformed(ActionEvent event) 
    {
    }


    /**
     * Create the context sensitive popup menu for a process tree.
     *
     * @param tree The tree on which to display the menu.
     */
    public void populateContextMenuForProcessTree(JTree tree) 
    {
        // If the tree has no selected row, we don't do anything.
        int firstRow = tree.getMinSelectionRow();
        // getMinSelectionRow returns -1 when nothing is selected. Without this check, getRowBounds
        // would be called with an invalid row.
        if (firstRow == -1) {
            return;
        }

        // Get the path to the selected node
        selectionPath = tree.getSelectionPath();

        // Check that a valid node was selected
        if (null == selectionPath) 
            return;

        // Place the popup menu below the first selected row.
        Rectangle firstRowRectangle = tree.getRowBounds(firstRow);

        // Create and activate the context menu.
        doRightClicked(tree, firstRowRectangle.x, firstRowRectangle.y + firstRowRectangle.height);
    }


    /**
     * Display a pop-up menu on a right (context) click on the tree.
     *
     * @param source The tree on which the action occurred.
     * @param x The x-coordinate of the tree node.
     * @param y The y-coordinate of the tree node.
     */
    private void doRightClicked(JTree source, int x, int y)
    {
        // Check if we have multiple tree items selected.
        if (1 < source.getSelectionPaths().length) 
        {
            // Create multi-selection pop up menu.
            createMultiSelectionPopup(source, x, y);

            // We don't need to handle any other popup task anymore!
            return;
        }

        // Firstly, determine the tree node on which the context-sensitive popup occurs
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();

        // Object nodes (non-String user objects) are dispatched on their parent category's label.
        // Category nodes themselves (String user objects) are dispatched on their own label in the
        // else branch.
        if (!(treeNode.getUserObject() instanceof String)) 
        {
            // Parent Object for the subtree which includes user clicking object
            treeNode = (DefaultMutableTreeNode)treeNode.getParent();
            // A null parent occurs only for the root, which gets the same process menu as a
            // subprocess entry.
            if (null == treeNode) 
            {
                // Create pop-up menu for user clicking the root process.
                createEditProcessPopup(source, x, y);
            }
            else if (treeNode.toString().equals(Constants.OPERANDS_TXT_LOCALIZED)) 
            {
                // Create pop-up menu for user clicking an operand.
                createEditOperandPopup(source, x, y);
            } 
            else if (treeNode.toString().equals(Constants.STATUSES_TXT_LOCALIZED)) 
            {
                // Create pop-up menu for user clicking a status.
                createEditStatusPopup(source, x, y);
            } 
            else if (treeNode.toString().equals(Constants.POLICIES_TXT_LOCALIZED)) 
            {
                // Create pop-up menu for user clicking a policy.
                createEditPolicyPopup(source, x, y);
            } 
            else if (treeNode.toString().equals(Constants.ACTORS_TXT_LOCALIZED)) 
            {
                // Create pop-up menu for user clicking an actor.
                createEditACLPopup(source, x, y);
            } 
            else if (treeNode.toString().equals(Constants.SUBPROCESSES_TXT_LOCALIZED)) 
            {
                // Create pop-up menu for user clicking an activity/subprocess.
                createEditProcessPopup(source, x, y);
            }
        } 
        else 
        {
            // A String node whose label matches none of the categories gets no popup, and the
            // previous popup field is left unchanged.
            if (treeNode.toString().equals(Constants.OPERANDS_TXT_LOCALIZED)) 
            {
                // Create pop-up menu for user clicking 'Operands' node.
                createOperandsPopup(source, x, y);
            } 
            else if (treeNode.toString().equals(Constants.STATUSES_TXT_LOCALIZED)) 
            {
                // Create pop-up menu for user clicking 'Statuses' node.
                createStatusesPopup(source, x, y);
            } 
            else if (treeNode.toString().equals(Constants.POLICIES_TXT_LOCALIZED)) 
            {
                // Create pop-up menu for user clicking 'Policies' node.
                createPoliciesPopup(source, x, y);
            } 
            else if (treeNode.toString().equals(Constants.ACTORS_TXT_LOCALIZED)) 
            {
                // Create pop-up menu for user clicking 'Actors' node.
                createACLPopup(source, x, y);
            } 
            else if (treeNode.toString().equals(Constants.SUBPROCESSES_TXT_LOCALIZED)) 
            {
                // Create pop-up menu for user clicking 'Subprocesses' node.
                createActivitiesPopup(source, x, y);
            }
        }
    }

    /**
     * Create the Operands pop-up menu on right click an 'Operands' node.
     *
     * @param x The x-coordinate of the tree node.
     * @param y The y-coordinate of the tree node.
     */
    private void createOperandsPopup(JTree source, int x, int y) 
    {
        // Create a new popup menu.
        popup = new JPopupMenu();

        // Create the new operand menu item.
        JMenuItem menuItem;
        // Each create method replaces the popup field, so getPopup always returns the menu most
        // recently built. The action commands set on these items are the strings that
        // popupListener dispatches on.
        menuItem = ResourceLoader.getMenuItemForLabel("menuItem.newOperand.txt", "", "");
        menuItem.setActionCommand("newOperand");
        menuItem.addActionListener(popupListener);
        popup.add(menuItem);

        // Add the other pop-up menu items to the operand menu.
        getGeneralEditPopupItems(popup, false, null);

        // Calculate the width of the menu
        popup.pack();

        // Make sure the menu is placed within the acceptable region.
        x = getX(x, popup.getPreferredSize().width);


        // The y value is used unchanged; only x is adjusted to keep the menu inside the tree area.
        popup.show(source, x, y);
    }


    /**
     * Create the Edit Operand pop-up menu on right click an operand node.
     *
     * @param source The tree reference
     * @param x      The x origin of the popup.
     * @param y      The y origin of the popup.
     */
    private void createEditOperandPopup(JTree source, int x, int y) 
    {
        // Create a new popup menu.
        popup = new JPopupMenu();

        // Create the edit operand menu item.
        JMenuItem menuItem;
        menuItem = ResourceLoader.getMenuItemForLabel("menuItem.editOperand.txt", "", "");
        menuItem.setActionCommand("editOperand");
        menuItem.addActionListener(popupListener);
        // Edit items carry the edit16 icon, while the "new" items in the category menus carry
        // none.
        menuItem.setIcon(org.tigris.gef.util.ResourceLoader.lookupIconResource("edit16"));
        popup.add(menuItem);

        // Add the other pop-up menu items to the operand menu.
        getGeneralEditPopupItems(popup, true, "deleteOperand");

        // Calculate the width of the menu
        popup.pack();

        // Make sure the menu is placed within the acceptable region.
        x = getX(x, popup.getPreferredSize().width);

        // Make the popup
        popup.show(source, x, y);
    }


    /**
     * Create the Statuses pop-up menu on right click an 'Statuses' node.
     *
     * @param x The x-coordinate of the tree node.
     * @param y The y-coordinate of the tree node.
     */
    private void createStatusesPopup(JTree source, int x, int y) {
        // Create popup menu on right click on statuses node
        popup = new JPopupMenu();

        // Create the new status menu item.
        JMenuItem menuItem;
        menuItem = ResourceLoader.getMenuItemForLabel("menuItem.newStatus.txt", "", "");
        menuItem.setActionCommand("newStatus");
        menuItem.addActionListener(popupListener);
        popup.add(menuItem);

        // Add the other pop-up menu items to the status menu.
        getGeneralEditPopupItems(popup, false, null);

        // Calculate the width of the menu
        popup.pack();

        // Make sure the menu is placed within the acceptable region.
        x = getX(x, popup.getPreferredSize().width);

        // Make the popup
        popup.show(source, x, y);
    }


    /**
     * Create the edit status pop-up menu on right click a status node.
     *
     * @param source The tree reference.
     * @param x      The x origin of the popup.
     * @param y      The y origin of the popup.
     */
    private void createEditStatusPopup(JTree source, int x, int y) {
        // Create popup menu on right click on status node
        popup = new JPopupMenu();

        // Create the edit status menu item.
        JMenuItem menuItem;
        menuItem = ResourceLoader.getMenuItemForLabel("menuItem.editStatus.txt", "", "");
        menuItem.setActionCommand("editStatus");
        menuItem.addActionListener(popupListener);
        menuItem.setIcon(org.tigris.gef.util.ResourceLoader.lookupIconResource("edit16"));
        popup.add(menuItem);

        // Add the other pop-up menu items to the status menu.
        getGeneralEditPopupItems(popup, true, "deleteStatus");

        // Calculate the width of the menu
        popup.pack();

        // Make sure the menu is placed within the acceptable region.
        x = getX(x, popup.getPreferredSize().width);

        // Make the popup
        popup.show(source, x, y);
    }


    /**
     * Create the edit policy pop-up menu on right click an policy node.
     *
     * @param source The reference to the containing tree.
     * @param x      The x position for the popup.
     * @param y      The y position for the popup.
     */
    private void createEditPolicyPopup(JTree source, int x, int y) {
        // Create a new popup menu.
        popup = new JPopupMenu();

        // Create the edit policy menu item.
        JMenuItem menuItem;
        menuItem = ResourceLoader.getMenuItemForLabel("menuItem.editPolicy.txt", "", "");
        menuItem.setActionCommand("editPolicy");
        menuItem.addActionListener(popupListener);
        menuItem.setIcon(org.tigris.gef.util.ResourceLoader.lookupIconResource("edit16"));
        popup.add(menuItem);

        // Add the other pop-up menu items to the policy menu.
        getGeneralEditPopupItems(popup, true, "deletePolicy");

        // Calculate the width of the menu
        popup.pack();

        // Make sure the menu is placed within the acceptable region.
        x = getX(x, popup.getPreferredSize().width);

        popup.show(source, x, y);
    }


    /**
     * Create the Policies pop-up menu on right click a 'Policies' node.
     *
     * @param x The x-coordinate of the tree node.
     * @param y The y-coordinate of the tree node.
     */
    private void createPoliciesPopup(JTree source, int x, int y) {
        // Create a new pop-up menu for policies
        popup = new JPopupMenu();

        // Create the new policy menu item.
        JMenuItem menuItem;
        menuItem = ResourceLoader.getMenuItemForLabel("menuItem.newPolicy.txt", "", "");
        menuItem.setActionCommand("newPolicy");
        menuItem.addActionListener(popupListener);
        popup.add(menuItem);

        // Add the other pop-up menu items to the policy menu.
        getGeneralEditPopupItems(popup, false, null);

        // Calculate the width of the menu
        popup.pack();

        // Make sure the menu is placed within the acceptable region.
        x = getX(x, popup.getPreferredSize().width);

        // Make the popup
        popup.show(source, x, y);
    }


    /**
     * Create the Edit Subprocess pop-up menu on right click a subprocess node.
     *
     * @param source The reference to the tree.
     * @param x      The x coordinate of the popup.
     * @param y      The y coordinate of the popup.
     */
    private void createEditProcessPopup(JTree source, int x, int y) 
    {
        // Create a new popup
        popup = new JPopupMenu();

        // Create the edit process menu item and add it to the pop-up menu.
        JMenuItem menuItem;
        // The root process and subprocess entries share this menu and its editProcess command.
        menuItem = ResourceLoader.getMenuItemForLabel("menuItem.editSubprocess.txt", "", "");
        menuItem.setActionCommand("editProcess");
        menuItem.addActionListener(popupListener);
        menuItem.setIcon(org.tigris.gef.util.ResourceLoader.lookupIconResource("edit16"));
        popup.add(menuItem);

        // Get a reference to the containing tree.
        ProcessTree processTree = popupListener.getTree();

        // get node reference of the selected node in tree
        DefaultMutableTreeNode processNode = processTree.getSelectedNode();

        // if the selected node is the root node, then don't need to show the "goto Process figure" menu
        if (!processNode.equals(processTree.getRootNode())) // create and add the "goto Process figure" to the pop-up
        {
            // The showFigure item is added only for non-root nodes. It depends on getSelectedNode
            // returning non-null, which holds here because doRightClicked runs only with a
            // selection.
            menuItem = ResourceLoader.getMenuItemForLabel("menuItem.gotoProcessFigure.txt", "", "");
            menuItem.setIcon(org.tigris.gef.util.ResourceLoader.lookupIconResource("scrollToProcessFig"));
            menuItem.setActionCommand("showFigure");
            menuItem.addActionListener(popupListener);
            popup.add(menuItem);
        }

        // Add the other pop-up menu items to the process menu.
        getGeneralEditPopupItems(popup, true, "deleteProcess");

        // Calculate the width of the menu
        popup.pack();

        // Make sure the menu is placed within the acceptable region.
        x = getX(x, popup.getPreferredSize().width);

        // Make the popup.
        popup.show(source, x, y);
    }

    /**
     * Create the ACL pop-up menu on right click an 'ACL' node.
     *
     * @param x The x-coordinate of the tree node.
     * @param y The y-coordinate of the tree node.
     */
    private void createACLPopup(JTree source, int x, int y)
    {
        // Create popup menu on right click on actors node
        popup = new JPopupMenu();

        // Create the new ACE item and add it to the pop-up menu.
        JMenuItem menuItem;
        menuItem = ResourceLoader.getMenuItemForLabel("menuItem.newACE.txt", "", "");
        menuItem.setActionCommand("newACE");
        menuItem.addActionListener(popupListener);
        popup.add(menuItem);

        // Add the other pop-up menu items to the ACL menu.
        getGeneralEditPopupItems(popup, false, null);

        // Calculate the width of the menu
        popup.pack();

        // Make sure the menu is placed within the acceptable region.
        x = getX(x, popup.getPreferredSize().width);

        // Make the popup
        popup.show(source, x, y);
    }

    /**
     * Create the pop-up menu on right click a 'Subprocesses' node.
     *
     * @param x The x-coordinate of the tree node.
     * @param y The y-coordinate of the tree node.
     */
    private void createActivitiesPopup(JTree source, int x, int y)
    {
        // Create popup menu on right click on activity node
        popup = new JPopupMenu();

        // Add the general pop-up menu items.
        getGeneralEditPopupItems(popup, false, null);

        // Calculate the width of the menu
        popup.pack();

        // Make sure the menu is placed within the acceptable region.
        x = getX(x, popup.getPreferredSize().width);

        // Make the popup
        popup.show(source, x, y);
    }

    /**
     * Create the Edit ACL pop-up menu on right click an ACE item.
     *
     * @param source The reference to the tree.
     * @param x      The x coordinate at which to start the pop-up.
     * @param y      The y coordinate at which to start the pop-up.
     */
    private void createEditACLPopup(JTree source, int x, int y) {
        // Create a new popup menu.
        popup = new JPopupMenu();

        // Create the edit ACE menu item.
        JMenuItem menuItem;
        menuItem = ResourceLoader.getMenuItemForLabel("menuItem.editACE.txt", "", "");
        menuItem.setActionCommand("editACE");
        menuItem.setIcon(org.tigris.gef.util.ResourceLoader.lookupIconResource("edit16"));
        menuItem.addActionListener(popupListener);
        popup.add(menuItem);

        // Add the other pop-up menu items to the ACE menu.
        getGeneralEditPopupItems(popup, true, "deleteACE");

        // Calculate the width of the menu
        popup.pack();

        // Make sure the menu is placed within the acceptable region.
        x = getX(x, popup.getPreferredSize().width);

        // Make the popup
        popup.show(source, x, y);
    }

    /**
     * Helper function that helps keep the popup menu within the tree viewing area.
     *
     * @param x   The X coordinate of the generated event.
     * @param aps The actual popup menu width.
     *
     * @return The X coordinate adjusted for the menu width if needed.
     */
    protected int getX(int x, int aps) 
    {
        // Get the viewing area width.
        int tpw = StudioFrameListener.getFrame().getTreeAreaWidth();

        // Check to see that the whole menu will fit to the right of x.
        int c = tpw - x;
        // If the menu is wider than the space to the right of x, it is right-aligned with a
        // 10-pixel margin. For example, with a width of 300, x of 250 and a menu of 120, the gap
        // is 50, which is less than 120, so x becomes 300 - 120 - 10 = 170. A menu wider than the
        // area minus 10 gives a negative x.
        if (aps > c) 
        {
            // It won't, adjust to fit the tree panel.
            x = StudioFrameListener.getFrame().getTreeAreaWidth() - aps - 10;
        }

        // Return the resulting X coordinate.
        return x;
    }

    /**
     * Adds the general edit options common to all components of the decision tree.<br>
     *
     * @param popupMenu The popup menu that the options are to be added to.
     * @param allowCut   Whether to add the cut option.
     * @param deleteCmd  The delete command, or null for no delete option.
     */
    private void getGeneralEditPopupItems(JPopupMenu popupMenu, boolean allowCut, String deleteCmd) {
        // Reference to the process tree.
        ProcessTree procTree = studioFrameListener.getTree();

        // Reference to the currently selected node.
        DefaultMutableTreeNode selectedNode = procTree.getSelectedNode();

        // Get the user object for the current selection.
        Object userObj = selectedNode.getUserObject();

        // Flag denoting whether there is something in the clipboard.
        boolean enabled = false;

        // Reference to the paste source object.
        Object src = procTree;

        // Get a handle on the clipboard object.
        StudioTransferable cbObject = (StudioTransferable)StudioFrameListener.getLocalClipboard().getContents(src);

        // Paste is enabled only when the local clipboard has contents for this tree. The clipboard
        // contents are cast to StudioTransferable, so anything else placed there would fail the
        // cast.
        if (null != cbObject) 
        {
            // There's something on the clipboard.
            enabled = true;
        }

        // Add separator to the start of this list. 
        popupMenu.addSeparator();

        // Generic menu item for the popup.
        JMenuItem item = null;

        // Enable the cut the current selection menu items.
        if (allowCut) 
        {
            item = ResourceLoader.getMenuItemForLabel("menuItem.edit.cut.txt", "cut16", "tree.cut");
            item.addActionListener(popupListener);
            popupMenu.add(item);
        }

        // Append the copy the current selection menu items.
        item = ResourceLoader.getMenuItemForLabel("menuItem.edit.copy.txt", "copy16", "tree.copy");
        // Copy is disabled only for a category node that has no children. Object nodes and
        // non-empty categories can always be copied.
        item.addActionListener(popupListener);

        // Enable fragment selection in order to copy to clipboard
        item.setEnabled(!(userObj instanceof String) || (0 != selectedNode.getChildCount()));

        popupMenu.add(item);

        // Append the paste menu item.
        item = ResourceLoader.getMenuItemForLabel("menuItem.edit.paste.txt", "paste16", "tree.paste");
        item.addActionListener(popupListener);
        item.setEnabled(enabled);
        popupMenu.add(item);

        // Cut and delete are offered only for object nodes. Category menus pass allowCut false and
        // a null delete command.
        if (null != deleteCmd) 
        {
            // Enable the delete the current selection menu items.
            item = ResourceLoader.getMenuItemForLabel("menuItem.edit.delete.txt", "delete16", deleteCmd);
            item.addActionListener(popupListener);
            popupMenu.add(item);
        }

        // The clip pad item is always enabled, whatever the selection or clipboard state.
        item = ResourceLoader.getMenuItemForLabel("menuItem.copyToClipPad.txt", "add2ClipPad", "tree.copyToClipPad");
        item.addActionListener(popupListener);
        item.setEnabled(true);
        popupMenu.add(item);

        // The caller packs the menu again afterwards, so its preferred width includes these items.
        popupMenu.pack();
    }

    /**
     * Test if the selection is suitable for multiple selection.
     * 
     * @param tree        The tree instance
     * @param clickingRow The row of the mouse button pressed
     * @return True for the multi-selection
     */
    private boolean isMultiselectable(JTree tree, int clickingRow) 
    {
        // Suggesting the selection is not multiselectable.
        boolean attachable = false;

        // Obtain the selection paths in the process tree.
        TreePath[] selectedTreePaths;
        selectedTreePaths = tree.getSelectionPaths();

        // Get the tree node of the row for mouse clicking
        DefaultMutableTreeNode clickingNode;
        // The row was checked against -1 by the caller, so getPathForRow returns a path here.
        clickingNode = (DefaultMutableTreeNode)tree.getPathForRow(clickingRow).getLastPathComponent();

        // Neither the clicked row nor the first selection may be the root or a category node.
        if ((0 != clickingRow) && !(clickingNode.getUserObject() instanceof String) 
                    &&
            (null != selectedTreePaths) && (0 < selectedTreePaths.length) 
                    &&
            !((DefaultMutableTreeNode)selectedTreePaths[0].getLastPathComponent()).isRoot() 
                    &&
            !(((DefaultMutableTreeNode)selectedTreePaths[0].getLastPathComponent()).getUserObject() instanceof String)) 
        {
            // Suggesting the selection is multiselectable.
            attachable = true;

            // Make sure no other selected item is a category node.
            for (int i = 1; i < selectedTreePaths.length; i++)
            {
                // Index 0 was already checked above, so the loop starts at 1. A single category
                // node anywhere in the selection blocks joining, and the click then replaces the
                // whole selection.
                if (((DefaultMutableTreeNode)selectedTreePaths[i].getLastPathComponent()).getUserObject() instanceof String) 
                {
                    // Stop attaching multi-selections.
                    attachable = false;
                    break;
                }
            }
        }

        // The result is true only when the clicked row is not row 0, is not a category, and every
        // selected node is neither the root nor a category.
        return attachable;
    }

    /**
     * Display a pop-up menu on a right (context) click on multiple selection items in the tree.<br>
     *
     * @param source The tree on which the action occurred.
     * @param x The x-coordinate of the tree node.
     * @param y The y-coordinate of the tree node.
     */
    private void createMultiSelectionPopup(JTree source, int x, int y) 
    {
        // Create a new popup menu.
        popup = new JPopupMenu();

        // Reference to the process tree.
        ProcessTree procTree = (ProcessTree)source;

        procTree.getSelectedNode();

        // Generic menu item for the popup.
        JMenuItem item;
        item = null;

        // Enable the cut the current selection menu items.
        item = ResourceLoader.getMenuItemForLabel("menuItem.edit.cut.txt", "cut16", "tree.cut");
        // Multi-selection offers only cut and copy, and both are always enabled. There is no
        // separator, paste or delete here.
        item.addActionListener(popupListener);
        item.setEnabled(true);
        popup.add(item);

        // Append the copy the current selection menu items.
        item = ResourceLoader.getMenuItemForLabel("menuItem.edit.copy.txt", "copy16", "tree.copy");
        item.addActionListener(popupListener);
        item.setEnabled(true);
        popup.add(item);

        // The menu is packed before its preferred width is read, so getX sees the real size.
        popup.pack();

        // Make sure the menu is placed within the acceptable region.
        x = getX(x, popup.getPreferredSize().width);

        // Make the popup
        popup.show(source, x, y);
    }
}
