/*
 * Turns the OK press of an ACE editing dialog into changes to a process's access control list and
 * its tree display. showDialog fills the dialog from an ACE and stores the tree. actionPerformed
 * then runs doButtonOKAction, which validates the name and builds a new ACE. It adds that ACE to
 * the process's ACL or swaps it in for the old one, updates the tree nodes and any swim lane that
 * used the old ACE, and records the result for getEditedACE. Tree position carries meaning: for a
 * new entry the selected node is the ACL node under a process node, and for an edit it is an ACE
 * node under the ACL node.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.studio.Validation;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.drawing.util.SwimLaneManager;
import com.ralnoro.workflow.studio.graphics.EditACLDialog;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.server.ServerMediator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Adapter class for communicating with the ACL Dialog.
 *
 * This class must be added as an ActionListener to the OK button
 * within the ACLDialog.
 */
public class ACLDialogAdapter implements ActionListener {
	
	private static Logger logger = Logger.getLogger(ACLDialogAdapter.class);
  
	private ACE ace;
	private ACE editedAce;
	/**
	 * One dialog per adapter, given this adapter as its listener and reused by every showDialog
	 * call.
	 */
	private EditACLDialog dialog = new EditACLDialog(StudioFrameListener.getFrame(), true, this);
	private ProcessTree processTree;
	/**
	 * Set only by the subprocess constructor; when present, new entries go into this process's ACL
	 * instead of the one under the selected node.
	 */
	private com.ralnoro.workflow.engine.mediation.Process parentProcess;
	private ServerMediator serverMediator;

	/**
	 * Default constructor, which also creates the ACL Dialog.
	 */
	public ACLDialogAdapter() {
		super();
	}
	/**
	 * Alternate constructor for subprocess
	 */
	public ACLDialogAdapter(com.ralnoro.workflow.engine.mediation.Process parentProcess) {
		this();
		this.parentProcess = parentProcess;
	}

	/**
	 * ActionListener for dialog buttons.
	 */
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if ("OK".equals(actionCommand)) {
			doButtonOKAction();
		}
	}

	/**
	 * Finds the process node the same way doButtonOKAction does, from the selected node's parent
	 * or grandparent, then reports whether its user object is the process of an activity in any
	 * swim lane.
	 */
	private boolean isUnderSwimLane() {
		DefaultMutableTreeNode parentNode;
		if (dialog.getIsNew()) {
			DefaultMutableTreeNode aclNode = processTree.getSelectedNode();
			parentNode = (DefaultMutableTreeNode)aclNode.getParent();
		} else {
			DefaultMutableTreeNode aceNode = processTree.getSelectedNode();
			DefaultMutableTreeNode aclNode = (DefaultMutableTreeNode)aceNode.getParent();
			parentNode = (DefaultMutableTreeNode)aclNode.getParent();			
		}
		if (null == parentNode) {
			return false;
		}
		Object object = parentNode.getUserObject();
		if (null == object) {
			return false;
		}

		Iterator<SwimLaneFig> iter = SwimLaneManager.getAllSwimLanes().iterator();
		SwimLaneFig swimLane;
		Enumeration<ProcessFig> e;
		ProcessFig processFig;
		com.ralnoro.workflow.engine.mediation.Process process;
		while (iter.hasNext()) {
			swimLane = iter.next();
			e = swimLane.getActivities();
			while (e.hasMoreElements()) {
				processFig = e.nextElement();
				process =  processFig.getProcess();
				if (object.equals(process))
					return true;
			}
		}
		return false;
	}

	/**
	 * Shows the ACLDialog.
	 */
	public void showDialog(ACE theAce, ProcessTree tree, boolean isNew) {
		// Cleared first, so getEditedACE returns null unless this dialog session ends with a
		// successful OK.
		editedAce = null;
		ace = theAce;
		processTree = tree;
		if (!isNew) {
			if (theAce.isUser()) {
				dialog.setType("User");
			} else if (theAce.isTitle()) {
				dialog.setType("Title");
			} else if (theAce.isPrivilege()) {
				dialog.setType("Privilege");
			} else {
				dialog.setType("Group");
			}
			dialog.setRole(theAce.getRole());
			
		} else {
			// New entries default to the User type and no role is set on the dialog; only the name
			// is copied.
			dialog.setType("User");
		}
		dialog.setName(theAce.getName());
		dialog.setIsNew(isNew);
		dialog.setIsUnderSwimLane(isUnderSwimLane());
		dialog.pack();
		dialog.setVisible(true);
	}

	/**
	 * Shows the ACLDialog for an existing ACE without a process tree.
	 */
	protected void showDialog(ACE theAce) {
		editedAce = null;
		ace = theAce;
		// With no tree, OK skips all ACL and tree updates and only records editedAce.
		processTree = null;
		if (theAce.isUser()) {
			dialog.setType("User");
		} else if (theAce.isTitle()) {
			dialog.setType("Title");
		} else if (theAce.isPrivilege()) {
			dialog.setType("Privilege");
		} else {
			dialog.setType("Group");
		}
		dialog.setRole(theAce.getRole());
		dialog.setName(theAce.getName());
		dialog.setIsNew(false);
		dialog.pack();
		dialog.setVisible(true);
	}

	/**
	 * Handles the OK button action.
	 */
	private void doButtonOKAction() {
		String name = dialog.getName();
		// Blank or whitespace-only names are rejected, and the dialog stays open for correction.
		if (null == StringUtils.trimToNull(name)) {
			JOptionPane.showMessageDialog(dialog,
					RB.getString("aclDialog.nameEmptyError.txt"),
					RB.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		else if(name.indexOf("<") != -1 || name.indexOf("&") != -1){
		// Names containing '<' or '&' are rejected as well.
		JOptionPane.showMessageDialog(dialog,
					RB.getString("dialog.userGroupRole.illegal.charactor.txt"),
					RB.getString("SASWorkflowStudio.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}else {
			String dialogType = dialog.getACLType();
			int type;
			// Maps the dialog's type label to the ACE type code: User is 3, Title is 4, Privilege
			// is 6, and any other label, including Group, is 5.
			if ("User".equals(dialogType)) {
				type = 3;
			} else if ("Title".equals(dialogType)) {
				type = 4;
			} else if ("Privilege".equals(dialogType)) {
				type = 6;
			} else {
				type = 5;
			}
			// getServerMediator also fills the cached field used on the next line. When the server
			// check fails it only warns, and the entry is still saved.
			if(getServerMediator().isLoggedIn()){
				boolean isOMR = Validation.validateACL(name, dialogType, serverMediator);
				if(!isOMR)JOptionPane.showMessageDialog(dialog, RB.getString("dialog.validation.swimlane.invalidOMR.txt"), RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.WARNING_MESSAGE);
			}
			String role = dialog.getRole();
			ACE newACE = new ACE(type, name, role);
			if (null != processTree) {
				if (dialog.getIsNew()) {
					DefaultMutableTreeNode aclNode = processTree.getSelectedNode();
					DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
					DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)aclNode.getParent();
					// For a subprocess the ACL belongs to the parent process's tree node; the ACL
					// is created on first use when missing.
					if (null != parentProcess) {
						parentNode = processTree.getTreeNodeForProcess(parentProcess);
					}
					Object object = parentNode.getUserObject();
					if (null == ((ProcessMediationObject)object).getACL()) {
						((ProcessMediationObject)object).setACL(new ACL());
					}
					ACL acl = ((ProcessMediationObject)object).getACL();
					// A duplicate stops the save and leaves the dialog open.
					if (isAceExisting(acl, newACE)) {
						logger.warn("The participant, '" + newACE + "' already exists.");
						JOptionPane.showMessageDialog(dialog,
								RB.getString("aclDialog.alreadyExistsError.txt"),
								RB.getString("Error.window.title.txt"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					acl.add(newACE);
					if (null != parentProcess) {
						// For a subprocess the new node goes under the ACL child of the selected
						// node rather than under the selected node itself.
						aclNode = (DefaultMutableTreeNode)processTree.getSelectedNode().getChildAt(ProcessTree.ACL_NODE);
					}
					ProcessTree.doSortedTreeInsert(treeModel, aclNode, new DefaultMutableTreeNode(newACE));
				} else {
					DefaultMutableTreeNode aceNode = processTree.getSelectedNode();
					DefaultMutableTreeNode aclNode = (DefaultMutableTreeNode)aceNode.getParent();
					DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)aclNode.getParent();
					Object object = parentNode.getUserObject();
					ACL acl = ((ProcessMediationObject)object).getACL();
					// An unchanged definition only refreshes the node. A changed one must not
					// match another entry; it then replaces the old ACE both in the ACL and on the
					// node, keeping the old definition id.
					if (!ace.equalsIgnoreNull(newACE)) {
						// The participant definition was changed.
						if (null == acl || isAceExisting(acl, newACE)) {
							logger.warn("When renaming the ace, '" + newACE + "' already exists.");
							JOptionPane.showMessageDialog(dialog,
									RB.getString("aclDialog.alreadyExistsError.txt"),
									RB.getString("Error.window.title.txt"),
									JOptionPane.ERROR_MESSAGE);
							return;
						}
						newACE.setDefinitionId(ace.getDefinitionId());
						acl.remove(ace);
						acl.add(newACE);
						aceNode.setUserObject(newACE);
					}
					((DefaultTreeModel)processTree.getModel()).nodeChanged(aceNode);
				}
				// Marks the current drawing as needing a save, then walks every swim lane looking
				// for activities of this process. Any such lane whose ACE equals the one edited
				// gets the new ACE and the new name.
				StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
				DefaultMutableTreeNode parentNode;
				if (dialog.getIsNew()) {
					DefaultMutableTreeNode aclNode = processTree.getSelectedNode();
					parentNode = (DefaultMutableTreeNode)aclNode.getParent();
				} else {
					DefaultMutableTreeNode aceNode = processTree.getSelectedNode();
					DefaultMutableTreeNode aclNode = (DefaultMutableTreeNode)aceNode.getParent();
					parentNode = (DefaultMutableTreeNode)aclNode.getParent();			
				}
				Object object = parentNode.getUserObject();
	
				Iterator<SwimLaneFig> iter = SwimLaneManager.getAllSwimLanes().iterator();
				SwimLaneFig swimLane;
				Enumeration<ProcessFig> e;
				ProcessFig processFig;
				com.ralnoro.workflow.engine.mediation.Process process;
				while (iter.hasNext()) {
					swimLane = iter.next();
					e = swimLane.getActivities();
					while (e.hasMoreElements()) {
						processFig = e.nextElement();
						process =  processFig.getProcess();
						if (object.equals(process)) {
							// Update swimlane values, if applies.
							if (swimLane.getACE().equals(ace)) {
								swimLane.setAce(newACE);
								swimLane.setSwimlaneName(name);
							}
						}
					}
				}
				
			}
			// A separate ACE built from the same values is kept for the caller; the dialog is then
			// hidden and disposed.
			editedAce = new ACE(type, name, role);
			dialog.setVisible(false);
			dialog.dispose();	
		}
		
	}

	/**
	 * Returns an ACE - that is an object containing the definition of
	 * a participant/identity.
	 * If this editedAce is not null, then the user edited a participant/identity
	 * on a process of the workflow.  Else the editedAce will be null and the
	 * dialog was aborted.
	 */
	public ACE getEditedACE() {
		return editedAce;
	}

	/**
	 * Matches name and role ignoring case, and type exactly. So "Admin"/"Reader" of type 3
	 * duplicates "admin"/"reader" of type 3 but not of type 5.
	 */
	private boolean isAceExisting(ACL acl, ACE newACE) {
		Iterator<ACE> iter = acl.iterator();
		ACE testACE;
		while (iter.hasNext()) {
			testACE = iter.next();
			if (testACE.getName().equalsIgnoreCase(newACE.getName()) &&
				testACE.getRole().equalsIgnoreCase(newACE.getRole()) &&
				testACE.getType() == newACE.getType()
			) {
				return true;
			}
		}
		return false;
	}

	public ServerMediator getServerMediator(){
		// Looked up from the studio globals on first use and cached for later calls.
		if(null == serverMediator)serverMediator = StudioGlobals.getStudioFrameListener().getServerMediator();
		return serverMediator;
	}

}
