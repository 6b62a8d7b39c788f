package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.studio.StudioTransferable;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.graphics.ClipManager;
import com.ralnoro.workflow.studio.graphics.ClipManagerDataModel;
import com.ralnoro.workflow.studio.graphics.ClipManagerTable;
import com.ralnoro.workflow.studio.graphics.ClipPadSelection;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Carries out the Edit menu commands (edit.clippad.cut, copy, paste, delete and edit) on the clip
 * pad: on the row selected in its table, or on the folder selected in its tree. Copy and cut put
 * a clip pad selection on the studio clipboard, from where it can be pasted into a drawing, the
 * process tree or another folder.
 */
public class ClipManagerAdapter implements ActionListener {

	/** The clip pad command in operation (StudioCmdGenEdit codes), if any. */
	public static int CURRENT_OPERATION = StudioCmdGenEdit.NO_OPERATION;

	private final ClipManager clipManager;

	public ClipManagerAdapter(ClipManager clipManager) {
		this.clipManager = clipManager;
	}

	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		// The operation is set only for the length of one command; finally resets it even when the
		// command throws.
		try {
			if ("edit.clippad.copy".equals(action)) {
				CURRENT_OPERATION = StudioCmdGenEdit.COPY;
				copy();
			} else if ("edit.clippad.cut".equals(action)) {
				CURRENT_OPERATION = StudioCmdGenEdit.CUT;
				// Cut deletes, without asking, only when the copy put something on the clipboard.
				if (copy()) {
					delete(false);
				}
			} else if ("edit.clippad.paste".equals(action)) {
				CURRENT_OPERATION = StudioCmdGenEdit.PASTE;
				// This is the studio's own clipboard, not the system one. Contents that are not a
				// StudioTransferable are ignored.
				Transferable contents = StudioFrameListener.getLocalClipboard().getContents(this);
				if (contents instanceof StudioTransferable) {
					clipManager.paste(contents, selectedFolder());
				}
			} else if ("edit.clippad.delete".equals(action)) {
				CURRENT_OPERATION = StudioCmdGenEdit.DELETE;
				delete(true);
			} else if ("edit.clippad.edit".equals(action)) {
				CURRENT_OPERATION = StudioCmdGenEdit.EDIT;
				ClipManagerTable table = clipManager.getTable();
				int row = table.getSelectedRow();
				// Only rows whose first column holds a String are opened for editing.
				if (row >= 0 && table.getValueAt(row, 0) instanceof String) {
					table.editCellAt(row, 0);
				}
			}
		} finally {
			CURRENT_OPERATION = StudioCmdGenEdit.NO_OPERATION;
		}
	}

	/** @return the view folder selected in the clip pad's tree */
	private DefaultMutableTreeNode selectedFolder() {
		// Null when no folder is selected.
		return (DefaultMutableTreeNode) clipManager.getTree().getLastSelectedPathComponent();
	}

	/** @return the data model node selected in the docked clip explorer, or of the selected table row, or of the selected folder */
	private DefaultMutableTreeNode selectedModelNode() {
		// In anchored mode, the selection of the data model's own tree is used directly.
		if (ClipManager.MODE_ANCHORED == clipManager.getCurrentMode()) {
			// the docked clip explorer's tree shows the data model itself
			return (DefaultMutableTreeNode) clipManager.getDataModel().getModelTree().getLastSelectedPathComponent();
		}
		DefaultMutableTreeNode viewFolder = selectedFolder();
		if (null == viewFolder) {
			return null;
		}
		// The view tree and the model tree are separate trees; the mappings turn a view folder
		// into its model folder, or give null.
		DefaultMutableTreeNode modelFolder = clipManager.getFolderMappings().get(viewFolder);
		ClipManagerTable table = clipManager.getTable();
		int row = table.getSelectedRow();
		// The table row counts only when the table had the focus last; otherwise the command works
		// on the folder.
		if (clipManager.getLastFocusedComponent() == table && row >= 0 && null != modelFolder) {
			return ClipManagerDataModel.getChild(modelFolder, table.getValueAt(row, 0));
		}
		return modelFolder;
	}

	private boolean copy() {
		DefaultMutableTreeNode node = selectedModelNode();
		// The root cannot be copied or cut.
		if (null == node || node.isRoot()) {
			return false;
		}
		// A node holding a StudioTransferable is copied as that item; any other node, such as a
		// folder, is copied as the node itself.
		ClipPadSelection selection = node.getUserObject() instanceof StudioTransferable
				? new ClipPadSelection((StudioTransferable) node.getUserObject())
				: new ClipPadSelection(node);
		selection.setOriginalSelectedData(null, node);
		// The selection is also the clipboard owner passed to setContents.
		StudioFrameListener.getLocalClipboard().setContents(selection, selection);
		return true;
	}

	private void delete(boolean confirm) {
		DefaultMutableTreeNode node = selectedModelNode();
		ClipManagerDataModel dataModel = clipManager.getDataModel();
		// The root and the default folder are never deleted.
		if (null == node || node.isRoot() || node == dataModel.getDefaultTreeNode()) {
			return;
		}
		if (confirm) {
			Object userObject = node.getUserObject();
			String label = userObject instanceof StudioTransferable ? ((StudioTransferable) userObject).getLabel()
					: String.valueOf(userObject);
			// The dialog centres on the clip pad while it is shown, and on the studio frame
			// otherwise.
			int answer = JOptionPane.showConfirmDialog(clipManager.isShowing() ? clipManager : StudioFrameListener.getFrame(),
					RB.formatString("DeleteConfirm.fmt", label), RB.formatString("DeleteConfirm.window.title.fmt", label),
					JOptionPane.YES_NO_OPTION);
			if (JOptionPane.YES_OPTION != answer) {
				return;
			}
		}
		dataModel.removeNodeFromParent(node);
		// The view is rebuilt after the removal because the view tree is separate from the model.
		// The table is then refilled for the selected folder.
		clipManager.rebuildView(dataModel);
		clipManager.updateFolderContentsViewer(selectedFolder());
	}
}
