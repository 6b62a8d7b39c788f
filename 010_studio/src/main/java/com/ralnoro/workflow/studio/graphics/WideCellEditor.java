package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * The Class WideCellEditor (extends the DefaultTreeCellEditor).  See the
 * jdk javadoc on the DefaultTreeCellEditor for more information.
 *
 * <h2/>Modifications<p>
 *       <ul>
 *         <li> Extend the getTreeCellEditorComponent method to change the icon
 *         <li> Contain the Editor in a WideEditorContainer (and set width using width of tree)
 *         <li> Only nodes with String user objects are editable
 *         <li> Custom DefaultMutableTreeNodeUniqueCheckingEditor - ensures unique node names
 *       </ul>
 */
public class WideCellEditor extends DefaultTreeCellEditor {

    /**
     * Instantiates a new wide cell editor.
     *
     * @param tree the tree
     * @param renderer the renderer
     */
    public WideCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        this(tree, renderer, null);
    }

    /**
     * Instantiates a new wide cell editor.
     *
     * @param tree the tree
     * @param renderer the renderer
     * @param editor the editor
     */
    public WideCellEditor(JTree tree, DefaultTreeCellRenderer renderer,
            TreeCellEditor editor) {
        super(tree, renderer, editor);
        editingContainer = new WideEditorContainer();
    }

    /**
     * Extend the method to pass lastPath, offset and the editing component
     * on to the WideEditorContainer, which uses them in its doLayout code.
     *
     * We also add some code to set the editing Icon according to the node type.
     */
    @Override
    public Component getTreeCellEditorComponent(JTree jtree, Object value,
            boolean isSelected, boolean expanded, boolean leaf, int row) {

        Component c = super.getTreeCellEditorComponent(jtree, value, isSelected, expanded,
                leaf, row);

        // Reset the necessary variables for doLayout
        ((WideEditorContainer) editingContainer).setLocalCopy(jtree, lastPath, offset,
                editingComponent);

        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;

        // Children of the root get the library icon. Deeper nodes get the open or closed folder
        // icon depending on whether they are expanded.
        if (treeNode.getParent() == jtree.getModel().getRoot()) {
            editingIcon = ClipManagerTreeRenderer.img_clipLibrary;
        }
        else {
            if (expanded) {
                editingIcon = ClipManagerTreeRenderer.img_clipExpandFolder;
            }
            else {
                editingIcon = ClipManagerTreeRenderer.img_clipCloseFolder;
            }
        }

        return c;
    }

    /**
     * A selected node whose user object is not a String is not editable;
     * otherwise the parent class decides.
     */
    @Override
    public boolean isCellEditable(EventObject event) {

        // Returning false here stops editing before the parent class's own checks run. Events
        // whose source is not a JTree, or that come with no selection, fall through to the parent.
        if (null != event && event.getSource() instanceof JTree) {
            JTree tree = (JTree) event.getSource();
            TreePath selectedPath = tree.getSelectionPath();
            if (null != selectedPath) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath
                        .getLastPathComponent();

                if (!(selectedNode.getUserObject() instanceof String)) {
                    return false;
                }
            }

        }

        return super.isCellEditable(event);
    }

    /**
     * Creates the editor used for the nodes: a
     * DefaultMutableTreeNodeUniqueCheckingEditor that starts on a single click.
     *
     * Override method of the parent class.
     */
    @Override
    protected TreeCellEditor createTreeCellEditor() {
        Border aBorder = UIManager.getBorder("Tree.editorBorder");
        DefaultMutableTreeNodeUniqueCheckingEditor editor = new DefaultMutableTreeNodeUniqueCheckingEditor(
                new DefaultTreeCellEditor.DefaultTextField(aBorder)) {

            @Override
            public boolean shouldSelectCell(EventObject event) {
                return super.shouldSelectCell(event);
            }

        };

        // Editing starts on a single click instead of the default click count.
        editor.setClickCountToStart(1);

        return editor;
    }

    /**
     * The class DefaultMutableTreeNodeUniqueCheckingEditor, extends
     * DefaultCellEditor to ensure only unique node values among the siblings
     * of a node. Nodes are tested when an attempt is made to stop the editing
     * interaction with the node.
     *
     * @see javax.swing.tree.DefaultTreeCellEditor
     */
    class DefaultMutableTreeNodeUniqueCheckingEditor extends DefaultCellEditor {

        /**
         * Create a new CellEditor for use in the specified textField
         */
        public DefaultMutableTreeNodeUniqueCheckingEditor(JTextField textField) {
            super(textField);
        }

        /**
         * Stops editing and returns true if there are no errors on the object
         * being edited.
         * <p>
         * If errors exist, a dialog will be put up describing the errors and
         * false will be returned.
         *
         * @return true, if successful
         */
        @Override
        public boolean stopCellEditing() {
            // lastPath is the outer editor's path to the node being edited. If it is null, the
            // uniqueness check is skipped.
            if (null != lastPath
                    && lastPath.getLastPathComponent() instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode editingNode = (DefaultMutableTreeNode) lastPath
                        .getLastPathComponent();

                Object editingValue = getCellEditorValue();

                //
                // Only check nodes with String user objects
                //
                if (editingNode.getUserObject() instanceof String) {
                    //
                    // If the value is not unique among the siblings, show an
                    // error dialog and keep editing.
                    //
                    if (!isUserObjectUnique(editingNode, editingValue)) {
                        JOptionPane.showMessageDialog(null,
                                RB.getString("clipmanager.folder.rename.error.txt"),
                                RB.getString("SASWorkflowStudio.window.title.txt"),
                                JOptionPane.ERROR_MESSAGE);
                        return false;
                    }

                }

            }

            return super.stopCellEditing();
        }

        /**
         * Checks to see if the node user object passed is unique among the
         * user objects of the node's siblings.
         * <p>
         * Retrieve the parent and check whether any of its other children
         * already has the passed userObject.
         *
         * @return true if it is currently unique, false if is a duplication
         */
        protected boolean isUserObjectUnique(DefaultMutableTreeNode node,
                Object userObject) {
            // A node with no parent has no siblings, so any value counts as unique.
            if (null == node.getParent()) {
                return true;
            }

            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();

            // Loop through the children of the parent
            Enumeration<?> children = parent.children();
            while (children.hasMoreElements()) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) children
                        .nextElement();

                // If it is not the same node being edited and it has the same user object value,
                // return false.
                if (!child.equals(node) && userObject.equals(child.getUserObject())) {
                    return false;
                }
            }

            return true;
        }

    }

    /**
     * Editor container that repositions the editor component to fill the
     * width of the tree.
     *
     * In doLayout(), we explicitly compute the editing component's
     * size and location. Note: We do set the Bounds of the component after
     * changing the size and changing the location of the component.
     */
    class WideEditorContainer extends DefaultTreeCellEditor.EditorContainer {

        JTree jtree;

        TreePath lastTreePath;

        int componentOffset;

        Component component;

        /**
         * Instantiates a new wide editor container.
         */
        WideEditorContainer() {
            super();
        }

        /**
         * Lay out this <code>Container</code>.
         * The width of the editing component is the width of the tree
         * minus <code>offset</code> for each element of the edited path.
         */
        @Override
        public void doLayout() {
            // Nothing is laid out until setLocalCopy has supplied a component. That call also sets
            // lastTreePath and jtree.
            if (null != component) {
                Dimension cSize = getSize();
                Dimension eSize = component.getPreferredSize();

                // Example: a 300-pixel-wide tree, offset 20 and a path count of 3 give an editor
                // 240 pixels wide. Deeper nodes get narrower editors.
                int pathCount = lastTreePath.getPathCount();
                Rectangle r = new Rectangle();
                r = jtree.getBounds(r);
                eSize.width = r.width - componentOffset * pathCount;

                component.setSize(eSize);
                component.setLocation(componentOffset, 0);
                // The height is 10 pixels more than the container's current size. Setting the
                // bounds here replaces the size and location set just above.
                component.setBounds(componentOffset, 0, eSize.width, cSize.height + 10);
                setSize(new Dimension(eSize.width + componentOffset, cSize.height + 10));
            }
        }

        /**
         * Sets local copies of the values used in the doLayout method.
         *
         * @param tree the tree
         * @param lastPath the last path
         * @param offset the offset
         * @param editingComponent the editing component
         */
        void setLocalCopy(JTree tree, TreePath lastPath, int offset,
                Component editingComponent) {
            jtree = tree;
            lastTreePath = lastPath;
            componentOffset = offset;
            component = editingComponent;
        }

    }

}
