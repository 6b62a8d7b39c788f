package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.util.HeaderCellRenderer;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.StudioTransferable;
import com.ralnoro.workflow.studio.drawing.base.StudioFigSelection;
import com.ralnoro.workflow.studio.drawing.graphics.JoinBarFig;
import com.ralnoro.workflow.studio.drawing.graphics.LogicFig;
import com.ralnoro.workflow.studio.drawing.graphics.NoteFig;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ProcessTreeSelection;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.tigris.gef.util.ResourceLoader;

public class ClipManagerTable extends JTable implements DragSourceListener, DropTargetListener, DragGestureListener, MouseListener, FocusListener {

	private static Logger logger = Logger.getLogger(ClipManagerTable.class);

	private ClipManager	clipManager				= null;
	private DragSource	dragSource 				= null;
	private DragSourceContext dragSourceContext	= null;
	private int			dragSelectionRow		= -1;
	private	MyTableCellRenderer	cellRenderer	= null;


	/**
	 * Constructor.
	 */
	public ClipManagerTable(ClipManager clipManager) {
		super();
		this.clipManager = clipManager;

		//Create the table model
		Vector<String> vColNames = new Vector<String>();
		vColNames.add(RB.getString("clipmanager.table.column1.txt"));
		vColNames.add(RB.getString("clipmanager.table.column2.txt"));
		vColNames.add(RB.getString("clipmanager.table.column3.txt"));

		// Starts with two empty rows. Their null values fail every instanceof test, so they render
		// as blank cells.
		DefaultTableModel tableModel = new DefaultTableModel(vColNames, 2);
		this.setModel(tableModel);

		//Customize look of table
		this.setShowGrid(false);
		this.setRowHeight(24);
		this.setIntercellSpacing(new Dimension(0, 0));

		JTableHeader tableHeader = this.getTableHeader();

		TableCellRenderer headerCellRenderer = new HeaderCellRenderer();
		tableHeader.setDefaultRenderer(headerCellRenderer);

		this.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		cellRenderer = new MyTableCellRenderer();
		//Dynamically get the class Object
		Class objectClass = null;
		try {
			// Registers the renderer for Object, the column class of DefaultTableModel, so every
			// column uses it.
			objectClass = Class.forName("java.lang.Object");
			this.setDefaultRenderer(objectClass, cellRenderer);
		} catch (ClassNotFoundException cnf)  {/* Do nothing */ }


		//Initialize Drag and Drop
		initDragNDrop();

		this.addMouseListener(this);
		this.addFocusListener(this);

		TableColumnModel tcm = this.getColumnModel();
		TableColumn tc = tcm.getColumn(0);
        // Folder names in column 0 use this editor. A triple click starts editing from
        // mouseClicked.
        tc.setCellEditor(new MyFolderNameEditor(this));

		this.getTableHeader().setReorderingAllowed(false);
	}


	public boolean isCellEditable(int row, int col) {
		Object obj = this.getValueAt(row, col);
		// Only folder rows (String values) in the first column can be edited. Clip objects are
		// never renamed from the table.
		if( (0 == col) && (obj instanceof String)) {
			return true;
		}
		return false;
	}


	/**
	 * Cell renderer for the folders and objects stored in the ClipManager.
	 */
	private class MyTableCellRenderer extends 	JLabel
										implements 	TableCellRenderer
	{
		private Font	plainFont = new Font("Dialog", Font.PLAIN, 11);

		public ImageIcon	img_clipCloseFolder = null;

		/**
		 * Constructor for MyTableCellRenderer.
		 */
		private MyTableCellRenderer() {
			this.setHorizontalAlignment(LEADING);
			this.setOpaque(true);

			img_clipCloseFolder = ResourceLoader.lookupIconResource("folder_closed");
		}


		/**
		 *	{@inheritDoc}
		 */
		public Component getTableCellRendererComponent(	JTable table,
														Object clipObject,
														boolean isSelected,
														boolean hasFocus,
														int row,
														int column) {

			//Make sure we don't have any old values.  Stale Data!
			this.setIcon(null);
			// A single renderer instance paints every cell, so the icon and text are reset first.
			// Otherwise a value from the previous cell would show through.
			this.setText("");

			// The type column is centered. The others lead.
			if(1 == column) {
				setHorizontalAlignment(SwingConstants.CENTER);
			}
			else {
				setHorizontalAlignment(SwingConstants.LEADING);
			}


			ProcessTreeRenderer ptr    = null;
		    
		    // Every column is rendered from the column-0 value of the row, so the passed cell
		    // value is ignored. The row's clip object decides all three columns.
		    clipObject = table.getModel().getValueAt(row, 0);

			// Every item in this table has an icon and a string
			if(clipObject instanceof String) {
				if( 0 == column ) {
					this.setText((String)clipObject);
					this.setIcon(img_clipCloseFolder);
				}
				else if( 1 == column ) {
					this.setText(RB.getString("clipmanager.table.Folder.txt"));
				}
				else if( 2 == column ) {
					int objectCount = 0;
					try {
						DefaultMutableTreeNode parentFolder = (DefaultMutableTreeNode)clipManager.getTree().getSelectionPath().getLastPathComponent();
						// Looks up the folder named by this row under the selected view node, then
						// its model folder, and shows that folder's child count.
						DefaultMutableTreeNode targetFolder = clipManager.getFolderMappings().get(ClipManagerDataModel.getChild(parentFolder, (String)clipObject));
						objectCount = targetFolder.getChildCount();
						// The singular key is used for 0 or 1 and the plural key for 2 or more.
						// For example, 3 children uses objectsCount.
						if(objectCount <= 1) {
							this.setText(RB.formatString("clipManager.table.objectCount.fmt", Integer.valueOf(objectCount)));
						}
						else {
							this.setText(RB.formatString("clipManager.table.objectsCount.fmt", Integer.valueOf(objectCount)));
						}
					}
					catch(	NullPointerException npe ) {
						this.setText(RB.formatString("clipManager.table.objectCount.fmt", Integer.valueOf(objectCount)));
					}
				}

			}
			else if(clipObject instanceof ProcessTreeSelection) {
				ProcessTreeSelection clipValue = (ProcessTreeSelection)clipObject;
				ptr = ProcessTree.getTreeCellRenderer();
				try {
					Vector	vContent = (Vector)clipValue.getTransferData(ProcessTreeSelection.vectorFlavor);
					if( (null != vContent) && (vContent.size() > 0) ) {
						if( 0 == column ) {
							// Always assume that the objects inside the Vector (groupings) are the same type
							Object firstElem = vContent.get(0);
							setIcon(ProcessTreeRenderer.getExpandedFolderImg());
							String	text = "";
							for(int idx=0; idx<vContent.size(); idx++) {
								if(firstElem instanceof ACE) {
									ptr = ProcessTree.getTreeCellRenderer();
									text = Constants.ACTORS_TXT_LOCALIZED;
								}
								else if(firstElem instanceof Status) {
									text = Constants.STATUSES_TXT_LOCALIZED;
								}
								else if(firstElem instanceof Operand) {
									text = Constants.OPERANDS_TXT_LOCALIZED;
								}
								else if(firstElem instanceof Policy) {
									text = Constants.POLICIES_TXT_LOCALIZED;
								}
								else if(firstElem instanceof com.ralnoro.workflow.engine.mediation.Process ) {
									text = Constants.SUBPROCESSES_TXT_LOCALIZED;
								}
								this.setText(text);
							}
							this.setIcon(ProcessTreeRenderer.getExpandedFolderImg());
						}
						else if( 1 == column ) {
							this.setText(appendGroupDescription(vContent));
						}
					}
					else {
						setFont(plainFont);
						// A selection carries one kind of object. The flavors are tried in order
						// and the first non-null one is rendered.
						if(null != clipValue.getTransferData(ProcessTreeSelection.aceFlavor)) {
							ACE cbACE = (ACE)clipValue.getTransferData(ProcessTreeSelection.aceFlavor);
							if( 0 == column ) {
								this.setText( cbACE.getName() );
								// ptr was set from ProcessTree before the try, so the type icons
								// come from the tree's renderer.
								this.setIcon(ptr.getACEImg());
							}
							else if( 1 == column ) {
								this.setText( Constants.ACTORS_TXT_LOCALIZED );
							}
							else if( 2 == column ) {
								this.setText( cbACE.getRole() );
							}
						}
						else if(null != clipValue.getTransferData(ProcessTreeSelection.statusFlavor)) {
							Status cbStatus = (Status)clipValue.getTransferData(ProcessTreeSelection.statusFlavor);
							if( 0 == column ) {
								this.setIcon(ptr.getStatusImg());
								var statusLabel = cbStatus.getLabel();
								var localizedLabel = com.ralnoro.workflow.studio.ResourceLoader.getLocalizedStatus(statusLabel);
								// Without a localized label show the original one,
								// otherwise display both the localized and original states.
								if ("".equals(localizedLabel)) {
									this.setText(statusLabel);
								} else {
									this.setText(localizedLabel + " [" + statusLabel + "]");
								}
							}
							else if( 1 == column ) {
								this.setText( Constants.STATUSES_TXT_LOCALIZED );
							}
							else if( 2 == column && null != cbStatus.getDescription() && cbStatus.getDescription().trim().length() > 0) {
								this.setText( cbStatus.getDescription() );
							}

						}
						else if(null != clipValue.getTransferData(ProcessTreeSelection.operandFlavor)) {
							Operand cbOperand = (Operand)clipValue.getTransferData(ProcessTreeSelection.operandFlavor);
							if( 0 == column ) {
								this.setText( cbOperand.getLabel() );
								this.setIcon( ptr.getOperandImg() );
							}
							else if( 1 == column ) {
								this.setText( Constants.OPERANDS_TXT_LOCALIZED );
							}
							else if( 2 == column && null != cbOperand.getDescription() && cbOperand.getDescription().trim().length() > 0) {
								this.setText(cbOperand.getDescription());
							}
						}
						else if(null != clipValue.getTransferData(ProcessTreeSelection.policyFlavor)) {
							Policy cbPolicy = (Policy)clipValue.getTransferData(ProcessTreeSelection.policyFlavor);
							if( 0 == column ) {
								this.setText(cbPolicy.getLabel());
								this.setIcon(ptr.getPolicyImg());
							}
							else if( 1 == column ) {
								this.setText( Constants.POLICIES_TXT_LOCALIZED );
							}
							else if( 2 == column ) {
								String desc = StringUtils.trimToNull(cbPolicy.getDescription());
								if(null != desc) {
									this.setText(desc);
								}
							}
						}
						else if(null != clipValue.getTransferData(ProcessTreeSelection.processFlavor)) {
							com.ralnoro.workflow.engine.mediation.Process cbProcess = (com.ralnoro.workflow.engine.mediation.Process)clipValue.getTransferData(ProcessTreeSelection.processFlavor);
							String type = cbProcess.getAttribute("Type");
							if( 0 == column ) {
								this.setText(cbProcess.getLabel());
								// The process Type attribute picks the icon. A type other than
								// process, subprocess, decision or activity leaves no icon.
								if( type.equals("process") || type.equals("subprocess") ) {
									this.setIcon(ptr.getProcessImg());
								}
								else if( type.equals("decision") ) {
									this.setIcon(ptr.getDecisionImg());
								}
								else if( type.equals("activity") ) {
									this.setIcon(ptr.getActivityImg());
								}
							}
							else if( 1 == column ) {
								if( type.equals("process") || type.equals("subprocess") ) {
									this.setText( RB.getString("clipmanager.table.type.subprocess.txt") );
								}
								else if( type.equals("decision") ) {
									this.setText( RB.getString("clipmanager.table.type.decision.txt") );
								}
								else if( type.equals("activity") ) {
									this.setText( RB.getString("clipmanager.table.type.activity.txt") );
								}
							}
							else if( 2 == column ) {
								String desc = StringUtils.trimToNull(cbProcess.getDescription());
								if(null != desc) {
									this.setText(cbProcess.getDescription());
								}
							}
						}
					}
				}
				catch(Exception ex) {
					logger.error("There was an error rendering " + RB.getString("clipmanager.title.txt" ) + " object.", ex);
				}
			}
			// The case when a graphical object is stored in the Undocked ClipManager table.
			else if(clipObject instanceof StudioFigSelection) {
				StudioFigSelection clipValue = (StudioFigSelection)clipObject;
				ptr = ProcessTree.getTreeCellRenderer();
				setFont(plainFont);
				try {
					// Graphic figures are shown only when the selection has no activity flavor.
					if(null == clipValue.getTransferData(StudioFigSelection.activityFlavor)) {
						if(null != clipValue.getTransferData(StudioFigSelection.joinBarFigFlavor)) {
							JoinBarFig cbJoinBar = (JoinBarFig)clipValue.getTransferData(StudioFigSelection.joinBarFigFlavor);
							if( 0 == column ) {
								this.setText(RB.getString("clipmanager.object.joinbar.txt"));
								this.setIcon(ResourceLoader.lookupIconResource("joinbar"));
							}
							else if( 1 == column ) {
								this.setText( RB.getString("clipmanager.object.type.txt")) ;
							}
							else if( 2 == column ) {
								// ORIENT_HORIZONTAL is shown as horizontal and any other value as
								// vertical.
								if(cbJoinBar.getOrientation() == JoinBarFig.ORIENT_HORIZONTAL) {
									this.setText( RB.getString("clipmanager.object.description.horizontal.txt") );
								}
								else {
									this.setText( RB.getString("clipmanager.object.description.vertical.txt") );
								}
							}
						}
						else if(null != clipValue.getTransferData(StudioFigSelection.logicFigFlavor)) {
							LogicFig cbLogicFig = (LogicFig)clipValue.getTransferData(StudioFigSelection.logicFigFlavor);
							if( 0 == column ) {
								this.setText(RB.getString("clipmanager.object.logicFigure.txt"));
								this.setIcon(ResourceLoader.lookupIconResource("logic"));
							}
							else if( 1 == column ) {
								this.setText( RB.getString("clipmanager.object.type.txt")) ;
							}
							else if( 2 == column ) {
								this.setText(RB.formatString("clipmanager.object.description.logicNode.fmt", cbLogicFig.getPrivateData())) ;
							}
						}
						else if(null != clipValue.getTransferData(StudioFigSelection.noteFigFlavor)) {
							NoteFig cbNoteFig = (NoteFig)clipValue.getTransferData(StudioFigSelection.noteFigFlavor);
							if( 0 == column ) {
								this.setText(RB.getString("clipmanager.object.noteFigure.txt"));
								this.setIcon(ResourceLoader.lookupIconResource("note"));
							}
							else if( 1 == column ) {
								this.setText( RB.getString("clipmanager.object.type.txt")) ;
							}
							else if( 2 == column ) {
								this.setText( RB.getString("clipmanager.object.description.annotation.txt") + cbNoteFig.getPrivateData()) ;
							}
						}
						else if(null != clipValue.getTransferData(StudioFigSelection.swimlaneFlavor)) {
							SwimLaneFig cbSwimlane = (SwimLaneFig)clipValue.getTransferData(StudioFigSelection.swimlaneFlavor);
							if( 0 == column ) {
								this.setText(cbSwimlane.getLabel());
								this.setIcon(ResourceLoader.lookupIconResource("swimlane"));
							}
							else if( 1 == column ) {
								this.setText( RB.getString("clipmanager.object.type.txt"));
							}
						}
					}

				}
				catch (Exception ex) {
				}
			}

			// For rendering selection
			if(clipManager.getLastFocusedComponent().equals(table)) {
				if(table.isRowSelected(row)) {
					this.setBackground(ClipManager.focusedSelectedBGColor);
				}
				else {
					this.setBackground(ClipManager.focusedNonSelectedBGColor);
				}
			}
			else {
				if(table.isRowSelected(row)) {
					this.setBackground(ClipManager.nonFocusedSelectedBGColor);
				}
				else {
					this.setBackground(ClipManager.nonFocusedNonSelectedBGColor);
				}
			}

			return this;
		} //end of getTableCellRendererComponent(...)


		/**
		 * Method used to generate group description in parentheses.
		 */
		private String appendGroupDescription(Vector vGroup) {
			// Builds text such as " (a:r1, b:r2)" for actors (name:role) or " (x, y)" for other
			// mediation objects. An element of another type gives " ()".
			if(vGroup.isEmpty()) return "";
			String description = " (";
			int size;
			if(vGroup.elementAt(0) instanceof ACE) {
				size = vGroup.size();
				for(var idx=0; idx<size; idx++) {
					ACE ace = (ACE)vGroup.elementAt(idx);
					description += ace.getName() + ":" + ace.getRole();
					// The separator is added between items only, so no comma follows the last one.
					if(idx < size-1) {
						description = description + ", ";
					}
				}
			}
			else if(vGroup.elementAt(0) instanceof ProcessMediationObject) {
				size = vGroup.size();
				for(var idx=0; idx<size; idx++) {
					ProcessMediationObject pmo = (ProcessMediationObject)vGroup.elementAt(idx);
					description += pmo.getLabel();
					if(idx < size-1) {
						description = description + ", ";
					}
				}
			}

			return description + ")";
		}
	}



	/**
	 *	Initializes drag and drop
	 */
	private void initDragNDrop() {
		// Drag and Drop specific routines
		dragSource = DragSource.getDefaultDragSource();
		DragGestureRecognizer dgr = dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		// Clears bit 4 from the recognizer's source actions, leaving the rest of the copy-or-move
		// set as created.
		dgr.setSourceActions(dgr.getSourceActions() & ~4);

		new DropTarget (this, this);
	}


	/**
	 * Called while a drag operation is ongoing, when the mouse pointer enters the operable part of the drop site for the DropTarget registered with this listener.
	 * @param DragSourceDragEvent
	 */
	public void dragEnter(DragSourceDragEvent dsde) {
	}


	/**
	 * Called when an object being dragged over a drop site.
	 * @param DragSourceDragEvent
	 */
	public void dragOver(DragSourceDragEvent dsde) {
		dragSourceContext=dsde.getDragSourceContext();
	    if (StudioFrameListener.getIsDropTargetAccepted()) {
			// The cursor follows the flag set by the drop target's dragOver, showing copy only
			// over an acceptable folder row.
			dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
	    }
	    else {
		    dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
		}
	}


	/**
	 * Called when the user has modified the drop gesture.
	 * @param DragSourceDragEvent
	 */
	public void dropActionChanged(DragSourceDragEvent dsde) {
	}


	/**
	 * This method is invoked to signify that the Drag and Drop operation is going to exit the DropSite (Component) that this DropTargetListener is associated with.
	 */
	public void dragExit(DragSourceEvent dse) {
	}


	/**
	 * Called when the drag operation has terminated with a drop on the operable part of the drop site for the DropTarget
	 *  registered with this listener.
	 *  @param DragSourceDropEvent
	 */
	public void dragDropEnd(DragSourceDropEvent dsde) {
		dragSelectionRow = -1;
	}


	/**
	 * Called while a drag operation is ongoing, when the mouse pointer enters the operable part of the drop site for the DropTarget
	 *  registered with this listener.
	 * @param DropTargetDragEvent
	 */
	public void dragEnter(DropTargetDragEvent dtde) {
	}


	/**
	 * Called when a drag operation is ongoing, while the mouse pointer is still over the operable part of the drop site for the DropTarget
	 *  registered with this listener.
	 * @param DropTargetDragEvent
	 */
	public void dragOver(DropTargetDragEvent dtde) {
		// logic to determine whether or not acceptDrag() or rejectDrag() should be called.
		Point p = dtde.getLocation();
		int destinationRow = this.rowAtPoint(p);
		if(destinationRow > -1) {
			// Selection follows the pointer. The shared flag records whether this row would accept
			// the drop, and dragOver on the source side reads it to pick the cursor.
			StudioFrameListener.setIsDropTargetAccepted(testDropTarget(destinationRow));
			this.setRowSelectionInterval(destinationRow, destinationRow);
			// The drag is accepted over any row, even one testDropTarget refuses. The refusal
			// shows only through the no-drop cursor and the flag checked in drop.
			dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}
		else {
			// Off any row, the flag is reset so that a later drop outside a row does nothing.
			StudioFrameListener.setIsDropTargetAccepted(false);
			dtde.rejectDrag();
		}
	}


	/**
	 * Called when the user has modified the drop gesture.
	 * @param DropTargetDragEvent
	 */
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}


	/**
	 * Called by drag source when mouse pointer has moved off the drop site.
	 * @param DropTargetEvent
	 */
	public void dragExit(DropTargetEvent dte) {
		// Leaving the table resets the shared flag, so a stale acceptance cannot carry over to
		// another drop site.
		StudioFrameListener.setIsDropTargetAccepted(false);
	}


	/**
	 * Called by drag source when the drop occurs while the mouse pointer is over the drop site.
	 * @param DropTargetDropEvent
	 */
	public void	drop(DropTargetDropEvent dtde) {
		final StudioTransferable sTransferable = (StudioTransferable)StudioFrameListener.getCurrentDraggable();
		// The drag state is cleared before pasting, so it is reset even when the drop is later
		// ignored because the row is not a folder.
		StudioFrameListener.setDragInProgress(false, null);

		// Get the location where to paste it
		Point point = dtde.getLocation();
		final int row 					= this.rowAtPoint(point);

		// Drops are taken only when the last dragOver marked the row acceptable (a folder row
		// other than the dragged row) and the point is on a row. Otherwise the drop is ignored.
		if(StudioFrameListener.getIsDropTargetAccepted() && row >= 0) {
			Object userObject = this.getModel().getValueAt(row, 0);
			// Paste the StudioTransferable to the ClipManager with the selected row specification
			if(userObject instanceof String) {
				DefaultMutableTreeNode view_parentFolder = (DefaultMutableTreeNode)clipManager.getTree().getLastSelectedPathComponent();
		        DefaultMutableTreeNode view_selectedFolder = ClipManagerDataModel.getChild(view_parentFolder, userObject);
				clipManager.paste(sTransferable, view_selectedFolder);
			}
			else {
				clipManager.paste(sTransferable);
			}
			
			// A transferable with no process tree came from the clip manager itself, so the drop
			// is a move. The source node is removed from its old place after the paste.
			if(null == sTransferable.getProcessTree()) {
				DefaultMutableTreeNode model_treeNode = (DefaultMutableTreeNode)sTransferable.getOriginalSelectedData();				
				
				// Do not want to delete from both File Repository and Opened Process version's table 
				if( clipManager.getDataModel().isFromClipPadRepository(model_treeNode) ) {
					clipManager.updateFolderContentsViewer((DefaultMutableTreeNode)clipManager.getTree().getLastSelectedPathComponent());
					return;
				}	    

				// A dragged folder also has a node in the view tree. That node and its folder
				// mapping are removed so the view and the data model stay in step.
				if( model_treeNode.getUserObject() instanceof String ) {
					TreeNode[] treeNodes = model_treeNode.getPath();
					DefaultTreeModel view_treeModel = (DefaultTreeModel)clipManager.getTree().getModel();
					ClipManagerTree clipManagerTree = (ClipManagerTree)clipManager.getTree();
					DefaultMutableTreeNode view_childNode = clipManagerTree.getTreeNodeInPath(treeNodes, view_treeModel);
					((DefaultTreeModel)clipManagerTree.getModel()).removeNodeFromParent(view_childNode);
					clipManager.getFolderMappings().remove(view_childNode);
				}					
				
				// Now delete from the original tree, not the Opened process tree's collaboration table
				clipManager.getDataModel().removeNodeFromParent(model_treeNode);
				// The user object is cleared after removal, so the detached node no longer carries
				// the clip.
				model_treeNode.setUserObject(null);		
			}
			
			clipManager.updateFolderContentsViewer((DefaultMutableTreeNode)clipManager.getTree().getLastSelectedPathComponent());			
		}
	}


	/**
	 * If a drag gesture recognizer has detected a drag, the implementation of this routine in class DragSource initiates a new drag in response.
	 * @param DragGestureEvent
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		// Make sure you are over a valid item to drag.
		int dragRow = this.getSelectedRow();
		if(dragRow > -1) {
			Object userObj = this.getValueAt(dragRow, 0);
			// Remember the dragging selection index, then you can determine whether
			//  you allow to drop the dragging selection to itself.
			dragSelectionRow = dragRow;

			ClipPadSelection cpSelect = null;
			// Retrieve the source data from the Undocked selection
			// Retrieve the actual object associated with this row
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)clipManager.getTree().getSelectionPath().getLastPathComponent();
			// The selected view node is mapped to its data-model node, so the child found next is
			// the model node that the drop later removes.
			parentNode = clipManager.getFolderMappings().get(parentNode);
			if(userObj instanceof StudioTransferable) {
				cpSelect = new ClipPadSelection((StudioTransferable)userObj);
				DefaultMutableTreeNode childNode = ClipManagerDataModel.getChild(parentNode, userObj);
				cpSelect.setOriginalSelectedData(null, childNode);
			}
			else if(userObj instanceof String) {
				DefaultMutableTreeNode folderNode = ClipManagerDataModel.getChild(parentNode, userObj);

				// A folder is dragged as its tree node. A clip is wrapped in its own transferable.
				// Either way the original node is recorded for removal on drop.
				cpSelect = new ClipPadSelection(folderNode);
				cpSelect.setOriginalSelectedData(null, folderNode);
			}



			// Initialize a default Cursor
			Cursor cursor = DragSource.DefaultCopyDrop;

			// Start dragging
			dragSource.startDrag(dge, cursor, cpSelect, this);

			// Set drag in progress
			StudioFrameListener.setDragInProgress(true, cpSelect);
		}
	}


	/**
	 * Method to determine whether the given row should be allowed as drop target or not.
	 * @param	destinationRow row that is entered
	 * @return	boolean
	 */
	private boolean testDropTarget(int destinationRow)  {
		boolean destinationPathIsNull = (destinationRow == -1);
		// A row is a drop target only when it is not the row being dragged and it holds a folder
		// (a String). A row of -1 is never a target.
		if ((!destinationPathIsNull) && (destinationRow != dragSelectionRow)) {
			Object value = this.getValueAt(destinationRow, 0);
			if(value instanceof String) {
				return true;
			}
		}
			return false;
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		TableCellEditor editor = null;
		Object editingValue = null;
		Object origValue = null;
		int editingRow = -1;
		int editingColumn = -1;
		editor = this.getCellEditor();
		if(null != editor) {
			editingValue = editor.getCellEditorValue();
			editingRow = this.getEditingRow();
			editingColumn = this.getEditingColumn();
			if((-1 != editingRow) && (-1 != editingColumn)) {
				origValue = this.getValueAt(editingRow, editingColumn);
			}
			// Must check to make sure that the new value is different from any of the items in the rows nor be null
			if(!isNewVlueUniqueAmongRows(editingRow, editingColumn, editingValue)) {
				JOptionPane.showMessageDialog(null,
											RB.getString("clipmanager.folder.rename.error.txt"),
											RB.getString("SASWorkflowStudio.window.title.txt"),
											JOptionPane.ERROR_MESSAGE);
				return;
			}

		}
		super.editingStopped(e);
		// Runs after super.editingStopped has written the value into the model. The original value
		// was read beforehand, because it is needed to find the folder node to rename.
		populateCellChanged(editingRow, editingColumn, origValue, editingValue);
	}

	
	/**
	 * Since the Undocked tree is still in sync with the Data model tree at this point of time (before process 
	 * tab receives a tree selection event), it is cleaner to do the necessary model updates here; otherwise 
	 * wrong items will be picked up.
	 */
	private void populateCellChanged(int row, int column, Object origValue, Object newValue) {
		// Only renames in column 0 of a valid row are carried to the trees.
		if( (row < 0) || !(0 == column) ) return;
		
		if( (origValue instanceof String) && (newValue instanceof String) ) {
			JTree	undockedClipTree = clipManager.getTree();
			DefaultMutableTreeNode view_parentFolder 	= (DefaultMutableTreeNode)undockedClipTree.getLastSelectedPathComponent();
			if( (null != view_parentFolder) && (view_parentFolder.getUserObject() instanceof String) ) {
				DefaultMutableTreeNode view_editingFolder = ClipManagerDataModel.getChild(view_parentFolder, origValue);
				DefaultMutableTreeNode model_editingFolder = null;
				if( null != view_editingFolder ) {
					// The view node is renamed, then its mapped data-model node. The view tree is
					// refreshed between the two so the new label shows.
					model_editingFolder = clipManager.getFolderMappings().get(view_editingFolder);
					// Make the change the view tree
					view_editingFolder.setUserObject(newValue);				
					undockedClipTree.updateUI();
					// Make the change on the data model tree
					model_editingFolder.setUserObject(newValue);
				}
			}
		}
	}
	

	/**
	 * Method used to make sure that the new value is different from any of the items in the rows nor be null.
	 * @return whether the new cell value is unique
	 */
	private boolean isNewVlueUniqueAmongRows(int editingRow, int editingColumn, Object newCellValue) {
		// A null value counts as unique, so editing goes on to the normal stop.
		if(null == newCellValue) {
			// The DefaultCellEditor must have handled the correct updates of the newValue into this cell before this method is invoked.
			// All you need to do is to make sure the view and data model are consistent with this change (one in populateCellChanged(...)). 
			return true;
		}

		int rowCount = this.getRowCount();
		boolean uniqueItem = true;
		Object cellObject = null;
		for(int i=0; i<rowCount; i++) {
			// The edited row is skipped, so keeping the same name is not a clash. Comparison uses
			// equals against each other row's value in the edited column.
			if(i != editingRow) {
				// Only need to check Old Tab value with the other tab values
				cellObject = this.getValueAt(i, editingColumn);
				if(newCellValue.equals(cellObject)) {
					uniqueItem = false;
					break;
				}
			}
		}
		return uniqueItem;
	}


/************************************** Event Listeners *****************************************/

	/**
	 * Starts editing the folder name on a triple click in the first column.
	 * @param MouseEvent
	 */
	public void mouseClicked(MouseEvent e) {
		if( e.isConsumed() ) return;

		// A triple click on column 0 starts editing. Smaller counts are left to selection and
		// drag.
		if(3 == e.getClickCount()) {
			Point clickedPoint = e.getPoint();
			int row = this.rowAtPoint(clickedPoint);
			int col = this.columnAtPoint(clickedPoint);
			if( 0 == col ) {
				editCellAt(row, col);
			}
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public void mousePressed(MouseEvent e) {
		// Indicate that this is the last component that interacted with the ClipPad
		clipManager.setLastFocusedComponent(this);
		this.repaint();

		// Consume this event so the parent container will not receive this mouse event
		e.consume();
	}


	/**
	 * {@inheritDoc}
	 */
	public void mouseReleased(MouseEvent e) {
	}


	/**
	 * {@inheritDoc}
	 */
	public void mouseEntered(MouseEvent e) {
	}


	/**
	 * {@inheritDoc}
	 */
	public void mouseExited(MouseEvent e) {
	}


	private class MyFolderNameEditor extends JTextField implements TableCellEditor, FocusListener {

		ClipManagerTable	myTable = null;

		private MyFolderNameEditor(ClipManagerTable table) {
			this.myTable = table;
			this.addFocusListener(this);
		}

		public void focusGained(FocusEvent focusEvent) {}

		public void focusLost(FocusEvent focusEvent) {
			// Losing focus in the editor cancels editing through the table's current editor.
			myTable.getCellEditor().cancelCellEditing();
		}

		/**
		* Tell the editor to cancel editing and not accept any partially
		* edited value..
		*/
		@Override
		public void cancelCellEditing() {
		}

		/**
		* Tell the editor to stop editing and accept any partially edited
		* value as the value of the editor.  The editor returns false if
		* editing was not stopped; this is useful for editors that validate
		* and can not accept invalid entries.
		*/
		@Override
		public boolean stopCellEditing() {
			return false;
		}


		public Object getCellEditorValue() {
			return this.getText();
		}

		/**
		* Ask the editor if it can start editing using <code>eventObject</code>.
		* <code>eventObject</code> is in the invoking component coordinate
		* system. The editor can not assume the Component returned by
		* <code>getCellEditorComponent</code> is installed. This method
		* is intended for the use of client to avoid the cost of setting up
		* and installing the editor component if editing is not possible.
		* If editing can be started this method returns true.
		*
		* @param   eventObject           the event the editor should use to consider
		*                               whether to begin editing or not
		* @return  true if editing can be started
		* @see #shouldSelectCell
		*/
		public boolean isCellEditable(EventObject eventObject) {
			return false;
		}

		/**
		* Returns true if the editing cell should be selected, false otherwise.
		* Typically, the return value is true, because is most cases the editing
		* cell should be selected.  However, it is useful to return false to
		* keep the selection from changing for some types of edits.
		* eg. A table that contains a column of check boxes, the user might
		* want to be able to change those checkboxes without altering the
		* selection.
		* Of course, it is up to the client of the editor to use the return
		* value, but it doesn't need to if it doesn't want to.
		*
		* @param   eventObject           the event the editor should use to start
		*                               editing
		* @return  true if the editor would like the editing cell to be selected;
		*    otherwise returns false
		* @see #isCellEditable
		*/
		public boolean shouldSelectCell(EventObject eventObject) {
			return false;
		}

		/**
		* Adds a listener to the list that's notified when the editor
		* stops, or cancels editing.
		*
		* @param   cellEditorListener    the CellEditorListener
		*/
		public void addCellEditorListener(CellEditorListener cellEditorListener) {
		}

		/**
		* Removes a listener from the list that's notified
		*
		* @param   cellEditorListener    the CellEditorListener
		*/
		public void removeCellEditorListener(CellEditorListener cellEditorListener) {
		}

		/**
		* Returns the component that should be added to the client's
		* <code>Component</code> hierarchy.  Once installed in the client's
		* hierarchy this component will then be able to draw and receive
		* user input.
		*
		* @param   table         the <code>JTable</code> that is asking the
		*                      editor to edit; can be <code>null</code>
		* @param   value         the value of the cell to be edited; it is
		*                      up to the specific editor to interpret
		*                      and draw the value.  For example, if value is
		*                      the string "true", it could be rendered as a
		*                      string or it could be rendered as a check
		*                      box that is checked.  <code>null</code>
		*                      is a valid value
 		* @param   isSelected    true if the cell is to be rendered with
		*                       highlighting
		* @param   row             the row of the cell being edited
		* @param   column       the column of the cell being edited
		* @return  the component for editing
		*/
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			return this;
		}
	}


	/** The focus gained method of the FocusListener interface. */
	public void focusGained(FocusEvent e) {
	}


	/** This method stops the cell editing (if any) when this component loses focus */
	public void focusLost(FocusEvent e) {
		// Losing table focus tries to stop any edit in progress. That is a different path from the
		// editor's own focusLost.
		if(isEditing()) {
			TableCellEditor tce = getCellEditor();
			tce.stopCellEditing();
		}
	}

}
