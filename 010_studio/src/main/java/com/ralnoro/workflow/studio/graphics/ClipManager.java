package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.StudioTransferable;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ClipManagerAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The clip pad (Clip Explorer) window: a library of reusable workflow pieces kept in folders. Its
 * left side is a tree of the folders (a view of the data model that holds folders only, tied to
 * the model's folders by the folder mappings); its right side is a table of the folder's content.
 * The clip pad is also shown docked in the frame (mode 1) instead of as this dialog (mode 0).
 */
public class ClipManager extends EscapeDialog implements ClipViewer {

	public static final int MODE_DIALOG = 0;
	public static final int MODE_ANCHORED = 1;

	public static Color focusedSelectedBGColor = new Color(184, 207, 229);
	public static Color focusedNonSelectedBGColor = Color.white;
	public static Color nonFocusedSelectedBGColor = new Color(225, 225, 225);
	public static Color nonFocusedNonSelectedBGColor = Color.white;

	private final ClipManagerDataModel dataModel;
	private final DefaultTreeModel viewModel;
	private final ClipManagerTree tree;
	private final ClipManagerTable table;
	private final JPanel viewingPanel;
	private final JSplitPane splitPane;
	/** view folder node to data model folder node */
	private final Map<DefaultMutableTreeNode, DefaultMutableTreeNode> folderMappings = new HashMap<DefaultMutableTreeNode, DefaultMutableTreeNode>();
	private final ClipManagerAdapter adapter;
	/**
	 * Records which of the tree and the table last had focus; in dialog mode,
	 * getComponentDisplayingData returns that component.
	 */
	private Component lastFocusedComponent;
	private int currentMode = MODE_DIALOG;

	public ClipManager(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		setTitle(RB.getString("clipmanager.title.txt"));
		dataModel = new ClipManagerDataModel(new DefaultMutableTreeNode(RB.getString("clipmanager.title.txt")));
		// The view root is a separate node that copies only the root's text; rebuildView fills it
		// with copies of the folders.
		viewModel = new DefaultTreeModel(new DefaultMutableTreeNode(dataModel.getRoot().toString()));
		tree = new ClipManagerTree(viewModel, this);
		table = new ClipManagerTable(this);
		adapter = new ClipManagerAdapter(this);
		lastFocusedComponent = tree;
		tree.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				lastFocusedComponent = tree;
				table.repaint();
			}
		});
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// Selecting a folder refreshes the table. A cleared selection gives null and
				// leaves the table empty.
				updateFolderContentsViewer((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
			}
		});

		viewingPanel = new JPanel(new BorderLayout());
		viewingPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), viewingPanel);
		splitPane.setDividerLocation(180);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		// Default size; loadViewerConfig sets the size again from the configuration, with the same
		// 560x360 as fallback.
		setSize(new Dimension(560, 360));
		rebuildView(dataModel);
		loadViewerConfig(owner);
	}

	/** @return 0 when the clip pad is shown as this dialog, 1 when it is docked in the frame */
	public int getCurrentMode() {
		return currentMode;
	}

	public void setCurrentMode(int mode) {
		currentMode = mode;
	}

	public JTree getTree() {
		return tree;
	}

	public ClipManagerTable getTable() {
		return table;
	}

	public Map<DefaultMutableTreeNode, DefaultMutableTreeNode> getFolderMappings() {
		return folderMappings;
	}

	public Component getLastFocusedComponent() {
		return lastFocusedComponent;
	}

	public void setLastFocusedComponent(Component component) {
		lastFocusedComponent = component;
	}

	public ClipManagerDataModel getDataModel() {
		return dataModel;
	}

	public JPanel getViewingPanel() {
		return viewingPanel;
	}

	public int getViewableItemsCount() {
		return table.getRowCount();
	}

	public JComponent getComponentDisplayingData() {
		if (MODE_ANCHORED == currentMode) {
			return dataModel.getModelTree();
		}
		// Docked, the data model's own tree shows the clips; as a dialog, this is whichever of
		// table or tree had focus last, and the tree by default.
		return lastFocusedComponent == table ? table : tree;
	}

	public ActionListener getActionListener() {
		return adapter;
	}

	/**
	 * Pastes into the folder selected in the tree (the Default folder when none is).
	 */
	public void paste(Object pastable) {
		// A cleared selection gives null, which pastes into the Default folder.
		paste(pastable, (DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
	}

	/**
	 * Pastes a clip, a clip pad selection (a clip or a whole folder) into a folder of the view.
	 *
	 * @param pastable what to paste
	 * @param viewFolder the folder of the view tree, or null for the Default folder
	 */
	public void paste(Object pastable, DefaultMutableTreeNode viewFolder) {
		// A view node with no mapping, such as one from before a rebuild, also falls back to the
		// Default folder.
		DefaultMutableTreeNode modelFolder = null == viewFolder ? null : folderMappings.get(viewFolder);
		if (null == modelFolder) {
			modelFolder = dataModel.getDefaultTreeNode();
		}
		if (pastable instanceof ClipPadSelection) {
			Object source = ((ClipPadSelection) pastable).getOriginalSelectedData();
			if (source instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) source;
				// Pasting a folder into itself or into one of its own sub folders does nothing,
				// and there is no rebuild either.
				if (modelFolder == node || modelFolder.isNodeAncestor(node)) {
					return;
				}
				// A deep copy is inserted, so the pasted folder shares no tree nodes with the
				// original; the user objects are shared.
				dataModel.insertNodeInto(copyNode(node), modelFolder, modelFolder.getChildCount());
			} else {
				// A single clip is unwrapped to its transfer data and pasted by the check below.
				pastable = ((ClipPadSelection) pastable).getAvailableTransferData();
			}
		}
		// A ClipPadSelection itself is never added, and anything that is not a StudioTransferable
		// is skipped; the view is rebuilt in any case.
		if (pastable instanceof StudioTransferable && !(pastable instanceof ClipPadSelection)) {
			dataModel.insertNodeInto(new DefaultMutableTreeNode(pastable), modelFolder, modelFolder.getChildCount());
		}
		// The view holds copies of the folder nodes, not the model's own, so it is rebuilt after
		// every paste.
		rebuildView(dataModel);
		// The rebuild replaced every view node, so the target folder's view node is looked up
		// again before it is selected.
		DefaultMutableTreeNode view = findViewNode(modelFolder);
		if (null != view) {
			tree.setSelectionPath(new TreePath(view.getPath()));
		}
		updateFolderContentsViewer(view);
	}

	private static DefaultMutableTreeNode copyNode(DefaultMutableTreeNode node) {
		// Shares the user object; only the tree nodes are new.
		DefaultMutableTreeNode copy = new DefaultMutableTreeNode(node.getUserObject());
		for (int i = 0; i < node.getChildCount(); i++) {
			copy.add(copyNode((DefaultMutableTreeNode) node.getChildAt(i)));
		}
		return copy;
	}

	/**
	 * A linear search over the mappings; returns null for a model node that has no folder in the
	 * view.
	 */
	private DefaultMutableTreeNode findViewNode(DefaultMutableTreeNode modelFolder) {
		for (Map.Entry<DefaultMutableTreeNode, DefaultMutableTreeNode> e : folderMappings.entrySet()) {
			if (e.getValue() == modelFolder) {
				return e.getKey();
			}
		}
		return null;
	}

	/**
	 * Shows the content of a folder of the view tree in the table: its sub folders (by name) and
	 * its clips.
	 */
	public void updateFolderContentsViewer(DefaultMutableTreeNode viewFolder) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		// Cleared first; a null or unmapped folder leaves the table empty.
		model.setRowCount(0);
		DefaultMutableTreeNode modelFolder = null == viewFolder ? null : folderMappings.get(viewFolder);
		if (null != modelFolder) {
			for (int i = 0; i < modelFolder.getChildCount(); i++) {
				Object userObject = ((DefaultMutableTreeNode) modelFolder.getChildAt(i)).getUserObject();
				// All three columns hold the same child object.
				model.addRow(new Object[] { userObject, userObject, userObject });
			}
		}
		table.repaint();
	}

	/**
	 * Rebuilds the folder tree of the view from the data model, keeping the selected folder.
	 */
	public void rebuildView(ClipManagerDataModel model) {
		DefaultMutableTreeNode selected = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		// The selection is turned into its model node before the mappings are cleared, because the
		// view nodes do not survive the rebuild.
		DefaultMutableTreeNode selectedModel = null == selected ? null : folderMappings.get(selected);
		folderMappings.clear();
		DefaultMutableTreeNode viewRoot = (DefaultMutableTreeNode) viewModel.getRoot();
		viewRoot.removeAllChildren();
		DefaultMutableTreeNode modelRoot = (DefaultMutableTreeNode) model.getRoot();
		// The root is mapped as well, so the top level counts as a folder for paste and for the
		// table.
		folderMappings.put(viewRoot, modelRoot);
		addFolders(viewRoot, modelRoot);
		viewModel.reload();
		// Expanding a row adds rows below it, and the bound is re-read on every pass, so every
		// folder ends up expanded.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
		DefaultMutableTreeNode view = null == selectedModel ? null : findViewNode(selectedModel);
		// If the old folder is gone, the Default folder is selected; if that has no view node
		// either, no selection is set.
		if (null == view) {
			view = findViewNode(model.getDefaultTreeNode());
		}
		if (null != view) {
			tree.setSelectionPath(new TreePath(view.getPath()));
		}
	}

	private void addFolders(DefaultMutableTreeNode viewParent, DefaultMutableTreeNode modelParent) {
		Enumeration<?> children = modelParent.children();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode modelChild = (DefaultMutableTreeNode) children.nextElement();
			// Only nodes with a String user object are folders and go into the view; clips, and
			// anything below them, stay out.
			if (modelChild.getUserObject() instanceof String) {
				DefaultMutableTreeNode viewChild = new DefaultMutableTreeNode(modelChild.getUserObject());
				viewParent.add(viewChild);
				folderMappings.put(viewChild, modelChild);
				addFolders(viewChild, modelChild);
			}
		}
	}

	/**
	 * Loads the clip pad file into the data model and shows it.
	 */
	public void loadFromFile() {
		dataModel.loadFromFile();
		rebuildView(dataModel);
	}

	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		tree.setEnabled(enable);
		table.setEnabled(enable);
	}

	/**
	 * Reads the window bounds, the mode and whether the tree shows from the configuration.
	 */
	public void loadViewerConfig(Frame parentFrame) {
		// A non-numeric value in the configuration throws NumberFormatException here.
		int w = Integer.parseInt(Utils.config.getProperty("clipManager.dimension.w", "560"));
		int h = Integer.parseInt(Utils.config.getProperty("clipManager.dimension.h", "360"));
		setSize(w, h);
		String x = Utils.config.getProperty("clipManager.location.x");
		String y = Utils.config.getProperty("clipManager.location.y");
		// Both coordinates are needed; if either is missing, the dialog is centred on the parent
		// frame.
		if (null != x && null != y) {
			setLocation(Integer.parseInt(x), Integer.parseInt(y));
		} else {
			setLocationRelativeTo(parentFrame);
		}
		// Boolean.valueOf gives false for any text other than "true", ignoring case.
		splitPane.getLeftComponent().setVisible(Boolean.valueOf(Utils.config.getProperty("clipManager.tree.isVisible", "true")));
		// With no value in the configuration the mode is anchored (1), so a new clip manager
		// starts docked.
		currentMode = Integer.parseInt(Utils.config.getProperty("clipManager.showMode", String.valueOf(MODE_ANCHORED)));
	}

	/**
	 * Writes the window bounds, the mode and whether the tree shows to the configuration.
	 */
	public void saveViewerConfig() {
		// Written as strings so that loadViewerConfig can parse them back.
		Utils.config.setProperty("clipManager.dimension.w", String.valueOf(getWidth()));
		Utils.config.setProperty("clipManager.dimension.h", String.valueOf(getHeight()));
		Utils.config.setProperty("clipManager.location.x", String.valueOf(getX()));
		Utils.config.setProperty("clipManager.location.y", String.valueOf(getY()));
		Utils.config.setProperty("clipManager.tree.isVisible", String.valueOf(splitPane.getLeftComponent().isVisible()));
		Utils.config.setProperty("clipManager.showMode", String.valueOf(currentMode));
	}

	protected void doEscapeKey() {
		setVisible(false);
	}
}
