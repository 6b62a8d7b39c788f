/*
 * Drives the modal edit dialog for a workflow process or activity and writes the user's edits back
 * to the process model, the process tree, the drawing figure and the tab titles. A showDialog
 * overload must run first, because it sets the shared fields (process, dialog, mediator, tree) and
 * records the starting state of the two notification checkboxes. After that, actionPerformed sends
 * each dialog command to its handler. On OK, any checkbox that changed adds or removes a
 * notification policy, the label is validated and checked against its siblings, and the process,
 * tree node and tab titles are updated. The clipboard overload sets the mediator and tree to null,
 * so later handlers use the clipboard process's own mediation map and skip the tree.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.svcs.labeledentity.client.LabeledEntity;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.graphics.AttributesDialog;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.EditProcessDialog;
import com.ralnoro.workflow.studio.graphics.LabeledEntityDialog;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.graphics.PropertiesDialog;
import com.ralnoro.workflow.studio.graphics.StudioFrame;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.ClipboardProcess;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.util.ObjectDereferencingException;
import com.ralnoro.workflow.util.UniqueId;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The ProcessDialogAdapter handles the EditProcessDialog
 */
public class ProcessDialogAdapter implements  ActionListener {
	
    private static Logger logger = Logger.getLogger(ProcessDialogAdapter.class);
    
	/**
	 * Created again by each showDialog call; every handler reads the checkbox and text state from
	 * whichever dialog was created last.
	 */
	private EditProcessDialog dialog ;
	/**
	 * The model being edited, set by both showDialog overloads; it may be a ClipboardProcess, and
	 * the handlers branch on that to pick the mediation map.
	 */
	private com.ralnoro.workflow.engine.mediation.Process process;
	/**
	 * Null after the clipboard overload; the handlers test for null to choose between the
	 * mediator's map and the clipboard process's own map.
	 */
	private DrawingMediator drawingMediator;
	/**
	 * Null after the clipboard overload, which turns off the sibling-label check, the figure
	 * relabel and the tree node refresh in doButtonOKAction.
	 */
	private ProcessTree processTree;
	private StudioFrameListener studioFrameListener;
	
	/**
	 * Set only by loadMetaDataValues; doButtonOKAction compares these flags with the current
	 * checkbox states so that a policy is added or removed only when the user toggled the box.
	 */
	private boolean initiallyNotifyParticipant;
	private boolean initiallyNotifyOwner;
	
	/**
	 * Script parameter written on each created notification policy: "false" for the participant
	 * policy and "true" for the owner policy, since both start from the same template loader.
	 */
	private static final String ATTRIB_NOTIFY_OWNER = "notifyOwner";
	
    /**
     * A constructor specifying the parent StudioFrameListener
     * @param studioFrameListener the parent StudioFrameListener
     */
    public ProcessDialogAdapter ( StudioFrameListener studioFrameListener ) {
		// Kept so that renaming a root-level process can update the frame's tab title.
		this.studioFrameListener = studioFrameListener;
	}

	/**
	 * Handle the action commands fired by the dialog
	 * @param e the ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent e){
		// Commands not listed here fall through and do nothing.
		String actionCommand = e.getActionCommand() ;
		if ( "OK".equals( actionCommand ) ) { 
			doButtonOKAction() ;
		} else if("labeledEntity_name".equals(actionCommand)) {
		    // The first argument picks both the attribute key suffix and which resource bundle key
		    // (name or description) the labeled entity dialog edits.
		    doLabeledEntityAction("name", dialog.getName());
		} else if("labeledEntity_desc".equals(actionCommand)) {
		    doLabeledEntityAction("description", dialog.getDescription());
		} else if("editObjectAttributes".equals(actionCommand)) {
		    doAttributesAction();
		}
		
	}
	
    /**
     * Show the dialog
     * @param proc the process associated with the dialog
     * @param mediator the DrawingMediator associated with the dialog
     * @param tree the ProcessTree associated with the dialog
     */
    public void showDialog(com.ralnoro.workflow.engine.mediation.Process proc,
	    DrawingMediator mediator,
		ProcessTree tree ) {
        // Stored before the parent check, so even the early-return path below replaces the
        // previous process while leaving dialog, mediator and tree as they were.
        process = proc;
        //Check if the process is a property at the root level
        if (null == process.getParent()){
        	
        	//Jump to the root process 
        	if (null != (StudioFrameListener.getCurrentDrawingPanel()).getParentDrawingPanel()){
        		// Walks the parent panel links up to the outermost panel and selects its tab; for
        		// example, with nested panels C→B→A, panel A is selected before the properties
        		// dialog opens.
        		DrawingPanel parent = (StudioFrameListener.getCurrentDrawingPanel()).getParentDrawingPanel();
        		while (null != parent.getParentDrawingPanel()) {
        			parent = parent.getParentDrawingPanel();
        		} 
        		StudioFrameListener.getFrame().setSelectedTab(parent);
        	}
        	
            // A process with no parent is edited through the modal PropertiesDialog rather than
            // through this adapter's dialog.
            new PropertiesDialog(StudioFrameListener.getFrame(), true).setVisible(true);
        	return;
        }
	    drawingMediator = mediator;
	    processTree = tree;
		dialog = new EditProcessDialog( StudioFrameListener.getFrame(), true, this ) ;
        
		// A process with a parent and no subprocesses gets activity wording; every other case gets
		// process wording. The title is resolved here, while the label setters receive resource
		// keys.
		if (null != process.getParent() && process.getSubprocesses().isEmpty()) {
            dialog.setTitle(RB.getString("processDialog.activity.title.txt"));
            dialog.setLabellName("processDialog.activity.label.txt");
        	dialog.setStartNotificationLabel("processDialog.activity.notifyParticipantProcessStarts.txt");
        	dialog.setEndNotificationLabel("processDialog.activity.notifyOwnerProcessEnds.txt");
        } else {
            dialog.setTitle(RB.getString("processDialog.process.title.txt"));
            dialog.setLabellName("processDialog.process.label.txt");
        	dialog.setStartNotificationLabel("processDialog.process.notifyParticipantProcessStarts.txt");
        	dialog.setEndNotificationLabel("processDialog.process.notifyOwnerProcessEnds.txt");
        }
        
		dialog.setName(process.getLabel());
		dialog.setDescription(process.getDescription()) ;
		// Holds the policies referenced by id; notification checkboxes are derived from whether a
		// policy with the localized notify label exists in it.
		Map<WorkflowObjectId, StudioPolicy> processMediationMap = drawingMediator.getProcessMediationMap();
		
		// Root processes skip the notification checkboxes entirely and hide their panel, so the
		// initial flags are not loaded for them.
		if ( !getIsRootProcess() ) {
		    loadMetaDataValues(processMediationMap);
        } else
        	dialog.getPanelNotifications().setVisible(false);
		
		dialog.setVisible( true ) ;
		
	}

    /**
     * Matches policies by their localized label, which is the same RB string the notify actions
     * give to new policies. A policy created under another locale's text would therefore not be
     * found.
     */
    private void loadMetaDataValues(Map<WorkflowObjectId, StudioPolicy> processMediationMap) {
        if (ProcessMediation.containsPolicy(process, RB.getString("processDialogAdapter.notifyParticipant.txt"), processMediationMap)) {
        	dialog.setNotifyParticipant(true);    	
        } else {
        	dialog.setNotifyParticipant(false);    	        	
        }

        // Read back from the dialog after it is set, so the stored flag equals what the user sees
        // when the dialog opens.
        initiallyNotifyParticipant = dialog.getNotifyParticipant(); 
		
        if (ProcessMediation.containsPolicy(process, RB.getString("processDialogAdapter.notifyOwner.txt"), processMediationMap)) {
        	dialog.setNotifyOwner(true);    	
        } else {
        	dialog.setNotifyOwner(false);    	        	
        }
        
        initiallyNotifyOwner = dialog.getNotifyOwner(); 
    }

    /**
     * Show the dialog
     * @param proc the ClipboardProcess associated with the dialog
     */
    protected void showDialog(ClipboardProcess proc) {
        // Editing a copied process that is not attached to any drawing.
        process = proc;

        dialog = new EditProcessDialog( StudioFrameListener.getFrame(), true, this ) ;
        
        // Wording is chosen from the Type attribute: "process" or "subprocess" gets process
        // wording, and any other value, including a missing attribute (null), gets activity
        // wording.
        String attribute = process.getAttribute("Type");
        if ("process".equals(attribute) || "subprocess".equals(attribute)) {
            dialog.setTitle(RB.getString("processDialog.process.title.txt"));
            dialog.setLabellName("processDialog.process.label.txt");
        	dialog.setStartNotificationLabel("processDialog.process.notifyParticipantProcessStarts.txt");
        	dialog.setEndNotificationLabel("processDialog.process.notifyOwnerProcessEnds.txt");
        } else {
            dialog.setTitle(RB.getString("processDialog.activity.title.txt"));
            dialog.setLabellName("processDialog.activity.label.txt");
        	dialog.setStartNotificationLabel("processDialog.activity.notifyParticipantProcessStarts.txt");
        	dialog.setEndNotificationLabel("processDialog.activity.notifyOwnerProcessEnds.txt");
        }
        
        // Cleared so that the OK and notify handlers fall back to the clipboard process's own
        // mediation map and skip the tree and figure updates.
        drawingMediator = null;
        processTree = null;
        dialog.setName(process.getLabel());
        dialog.setDescription(process.getDescription()) ;
        Map<WorkflowObjectId, StudioPolicy> processMediationMap = proc.getProcessMediationMap();
        if ( !getIsRootProcess() ) {
            loadMetaDataValues(processMediationMap);
        }
        
        // Labeled entity handling looks entities up through drawingMediator, which is null on this
        // path, so its buttons are turned off.
        dialog.disableLocalizationButtons();
        
        dialog.setVisible(true);
    }

	/**
	 * Steps run in this order: toggle policies, validate the label, check for a duplicate sibling
	 * label, update the model and tree, close the dialog, then rebuild the tab titles. Policy
	 * changes happen before validation, so a rejected label returns with those changes already
	 * applied and the dialog still open.
	 */
	private void doButtonOKAction(){
		
	    if ( !getIsRootProcess() ) {        
            // if the notification checkbox changed then 
            // notify participant
            if ( initiallyNotifyParticipant != dialog.getNotifyParticipant() ) {
                doNotifyParticipantAction();
            }
            
            // if the notification checkbox changed then 
            // notify owner
            if ( initiallyNotifyOwner != dialog.getNotifyOwner() ) {
                doNotifyOwnerAction();
            }
	    }
        
		// The clipboard process's own map is used only when the mediator is absent; otherwise the
		// mediator's map is used, which the dereferencing below relies on.
		Map<WorkflowObjectId, StudioPolicy> processMediationMap = null;
		
		if ( process instanceof ClipboardProcess && null == drawingMediator ) {
			processMediationMap = ((ClipboardProcess)process).getProcessMediationMap();
		} else {
			processMediationMap = drawingMediator.getProcessMediationMap();
		}
		
		// A null name becomes "" and surrounding spaces are removed, so "  Ship " is validated and
		// stored as "Ship".
		String label = StringUtils.trimToEmpty( dialog.getName() );
		
	    // make sure this label is valid
	    String error = ProcessMediation.isValidLabel(label);
	    // A non-null return is a user-facing error message; the dialog stays open so the user can
	    // correct the label.
	    if ( null != error ) {
			JOptionPane.showMessageDialog(dialog, error, RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE );
	        return;
	    }

		// Sibling uniqueness is checked only when a tree is present and the process has a parent.
		// The parent id is resolved through the mediation map.
		if(null != processTree && null != process.getParent() ) {
			try {
				com.ralnoro.workflow.engine.mediation.Process parentProcess = (com.ralnoro.workflow.engine.mediation.Process) process.getParent().dereference( processMediationMap );
				
				// A label already used by another subprocess of the same parent is rejected before
				// anything is renamed.
				if ( ProcessMediation.containsSubprocess( parentProcess, process, label, processMediationMap ) ) {
				    String msg = RB.formatString("LabelAlreadyExistsError.fmt", Constants.SUBPROCESS_TXT_LOCALIZED, label);				    
					JOptionPane.showMessageDialog(dialog, msg, RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE ); 
					return;
				}

				// The currently selected tree node is taken to be the process being edited; its
				// figure gets the new label as private data and damage() marks it for redraw.
				DefaultMutableTreeNode subprocessNode = processTree.getSelectedNode() ;
				ProcessFig fig = (ProcessFig) drawingMediator.getFigFromMap( subprocessNode.getUserObject() );
				fig.setPrivateData(label);
				fig.damage();
			} catch(ObjectDereferencingException ode) {
				// A parent that cannot be resolved is only logged, and the rename still goes
				// ahead.
				logger.error( "ObjectDereferencingException", ode );
			} 
			
		}
		
		// Label and description are written to the model only after validation has passed.
		process.setLabel(label);
		process.setDescription(dialog.getDescription()) ;
		
		if ( null != processTree ) {
			DefaultMutableTreeNode subprocessNode = processTree.getSelectedNode() ;
			if ( null == subprocessNode || !(subprocessNode.getUserObject() instanceof com.ralnoro.workflow.engine.mediation.Process) ){
				logger.error( "ProcessDialogAdatper:doButtonOKAction: subprocessNode is not being selected." );
			}

			// Resetting the user object and then calling nodeChanged makes the tree repaint the
			// node's text with the new label.
			subprocessNode.setUserObject( process ) ;
			if (null == process.getParent()){
			    studioFrameListener.changeTabTitle(label);
			    drawingMediator.setIsNew(true);
			}
			
			(( DefaultTreeModel )processTree.getModel()).nodeChanged( subprocessNode ) ;
			DrawingPanel currentDrawingPanel = StudioFrameListener.getCurrentDrawingPanel();
			// Marks the visible panel dirty so the edit is offered for saving.
			currentDrawingPanel.setShouldSave( true ) ;
		}	
		
		dialog.setVisible( false ) ;
		dialog.dispose();
		// Clipboard processes have no tabs, so the method ends here for them.
		if (process instanceof ClipboardProcess) return;
		// The separator placed between ancestor labels in tab titles comes from configuration and
		// defaults to ":".
		String strTabsTitleSeparator = Utils.config.getProperty( "tabs.title.separator", ":");
		Component[] drawingPanels = StudioGlobals.getStudioFrame().getTabs();
		com.ralnoro.workflow.engine.mediation.Process rootProcess = StudioGlobals.getProcessTree().getRootProcess();
		// Every tab is expected to hold a DrawingPanel. A root-level panel is renamed only when
		// its process is both the tree's root and the edited process. Any other panel gets a title
		// built from its ancestors' labels.
		for(int i = 0; i < drawingPanels.length; i++ ) {
			DrawingPanel drawingPanel = (DrawingPanel)drawingPanels[i] ;
			com.ralnoro.workflow.engine.mediation.Process dpProcess = drawingPanel.getProcessMediator().getProcess();
			if ( null == dpProcess.getParent() ) {
				if ( rootProcess.getId().equals(dpProcess.getId()) &&
						process.getId().equals(dpProcess.getId()) ) {
					drawingPanel.setName( label );
					drawingPanel.getDrawingMediator().setTitle( label );
				} 
			} else {
				String strTabTitle;
				// The new label is used wherever the edited process's id appears in the chain,
				// whatever label the dereferenced object carries.
				if ( process.getId().equals(dpProcess.getId()) ) {
				    strTabTitle = label ;
				} else {
				    strTabTitle = dpProcess.getLabel();
				} 
				
				// build the tab title from the labels up to the root process
				while ( null != dpProcess.getParent() ) {
					WorkflowObjectId id = dpProcess.getParent();
					dpProcess = (com.ralnoro.workflow.engine.mediation.Process)id.dereference( processMediationMap );
					
					if ( process.getId().equals(dpProcess.getId()) ) {
						strTabTitle = label + strTabsTitleSeparator + strTabTitle;
					} else {
						strTabTitle = dpProcess.getLabel() + strTabsTitleSeparator + strTabTitle ;
					}
				} 
				// The built title is applied only when the chain ends at the tree's root process.
				if ( rootProcess.getId().equals(dpProcess.getId()) ) {
					drawingPanel.setName( strTabTitle );
					drawingPanel.getDrawingMediator().setTitle( strTabTitle );
				}
			}
		}
		
		JTabbedPane tabs = StudioGlobals.getStudioFrame().getStudioTabPanes();
		
		// Iterate over all tabs and change their titles
		for (int idx = 0; idx < tabs.getTabCount(); idx++){
		    // Copies each panel's name, set above, onto its visible tab; tabs whose panel was not
		    // renamed keep their existing name.
		    tabs.setTitleAt(idx, ((DrawingPanel)tabs.getComponentAt(idx)).getName());
		}
	}

	/**
	 * Runs only when the participant checkbox changed. If it is now checked, a ProcessStarted
	 * policy is created unless one with the localized label already exists. If it is now
	 * unchecked, the user confirms and the policy is removed from the process, the map and the
	 * tree.
	 */
	private void doNotifyParticipantAction() {
		Map<WorkflowObjectId, StudioPolicy> processMediationMap = null;
		if ( process instanceof ClipboardProcess && null == drawingMediator ) {
			processMediationMap = ((ClipboardProcess)process).getProcessMediationMap();
		} else {
			processMediationMap = drawingMediator.getProcessMediationMap();
		}
		String notifyLabel = RB.getString("processDialogAdapter.notifyParticipant.txt");
		if (dialog.getNotifyParticipant()) {
			if (!ProcessMediation.containsPolicy(process, notifyLabel, processMediationMap)){
				// The template from ResourceLoader is copied into a new StudioPolicy with its
				// parameters populated and a fresh unique id, so the template itself is not
				// edited.
				StudioPolicy temp = ResourceLoader.getNotifyParticipantPolicy( true );
				StudioPolicy policy = new StudioPolicy(temp);
				policy.populateParameters(temp.getParameters(), true);
				policy.setId(UniqueId.getId()) ;
				policy.setLabel(notifyLabel);
				WorkflowObjectId processId = new WorkflowObjectId( process.getId() );
				policy.setEventSource( "ProcessCommandService" ); 
				Map<String, Object> attributes = new HashMap<String, Object>();
				// The label path is computed before the new policy is added to the map; it
				// identifies the process in the event attributes.
				LabelPath processLP = ProcessMediation.getLabelPath(processId, processMediationMap);
				attributes.put("ProcessLabelPath", processLP);
				policy.setScriptParameter(ATTRIB_NOTIFY_OWNER, String.valueOf(false));

				policy.setEventAttributes(attributes);
				policy.setEventName( "ProcessStarted" );
				policy.setProcess(processId);
				
		        // The process stores only the policy id; the policy object itself must also go
		        // into the mediation map, or it could not be resolved by id.
		        process.addPolicy( new WorkflowObjectId( policy.getId() ) );
			
				if ( process instanceof ClipboardProcess && null == drawingMediator ) {
				    ((ClipboardProcess)process).getProcessMediationMap().put( new WorkflowObjectId( policy.getId() ), policy ) ;
				} else {
					drawingMediator.addToProcessMediationMap( policy ) ;
					DefaultMutableTreeNode subprocessNode = processTree.getSelectedNode();
					DefaultMutableTreeNode policiesNode = processTree.getPoliciesNode(subprocessNode);
					DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
					// Inserted under the policies node of the selected tree node, sorted into
					// place.
					ProcessTree.doSortedTreeInsert(treeModel,
							 					   policiesNode,
							 					   new DefaultMutableTreeNode(policy));	
				}			
			} else {
			    // Reached when a policy with this label already exists; nothing is added.
			    String msg = RB.getString("NotifyParticipantExists.txt");
				JOptionPane.showMessageDialog(dialog, msg, RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE );
			}
		} else {
		    String msg = RB.formatString("DeleteConfirm.fmt", Constants.POLICY_TXT_LOCALIZED);
		    // Removing a policy needs explicit confirmation; this dialog's title is the
		    // application name.
		    int option = JOptionPane.showConfirmDialog( dialog, msg, StudioFrame.APP_NAME, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE );
		    if ( JOptionPane.YES_OPTION == option	) {
				if (ProcessMediation.containsPolicy(process, notifyLabel, processMediationMap)){
			        // Looked up by localized label; if no match is returned, nothing is removed.
			        Policy policy = ProcessMediation.getPolicyUsingLabel(process, notifyLabel, processMediationMap);
			        if ( null != policy ) {
			            // remove the policy from the process
			            WorkflowObjectId id = new WorkflowObjectId(policy.getId());
						process.removePolicy(id);
						if ( process instanceof ClipboardProcess && null == drawingMediator ) {
						    ((ClipboardProcess)process).getProcessMediationMap().remove( id ); 
						} else {
						    drawingMediator.removeFromProcessMediationMap(id);
							//remove the policy form the tree
							DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
							DefaultMutableTreeNode subprocessNode = processTree.getSelectedNode();
							DefaultMutableTreeNode policiesNode = processTree.getPoliciesNode(subprocessNode);
							// Removes every child of the policies node whose user object equals
							// the removed policy.
							for(Enumeration en = policiesNode.children(); en.hasMoreElements() ; ) {
								DefaultMutableTreeNode policyNode = (DefaultMutableTreeNode)en.nextElement();
								if ( policy.equals(policyNode.getUserObject()) ) {
									treeModel.removeNodeFromParent(policyNode);
								}
							}
						}
			        }
				}					
			} else {
				// On "No" the checkbox is set back to checked so that it still matches the policy
				// that was kept.
				dialog.setNotifyParticipant(true);
			
			}
		}

	}

	/**
	 * Works like doNotifyParticipantAction, but creates a ProcessFinished policy from the template
	 * with flag false and marks it with notifyOwner "true". The clipboard branches here test only
	 * instanceof, not whether the mediator is null.
	 */
	private void doNotifyOwnerAction() {
		Map<WorkflowObjectId, StudioPolicy> processMediationMap = null;
		if ( process instanceof ClipboardProcess ) {
			processMediationMap = ((ClipboardProcess)process).getProcessMediationMap();
		} else {
			processMediationMap = drawingMediator.getProcessMediationMap();
		}
		String notifyLabel = RB.getString("processDialogAdapter.notifyOwner.txt");
		if (dialog.getNotifyOwner()) {
			if (!ProcessMediation.containsPolicy(process, notifyLabel, processMediationMap)){
				// Same template loader as the participant policy; the false argument selects the
				// owner variant.
				StudioPolicy temp = ResourceLoader.getNotifyParticipantPolicy( false );
				StudioPolicy policy = new StudioPolicy(temp);
				policy.populateParameters(temp.getParameters(), true);
				policy.setId(UniqueId.getId()) ;
				policy.setLabel(notifyLabel);
				WorkflowObjectId processId = new WorkflowObjectId( process.getId() );
				policy.setEventSource( "ProcessCommandService" );
				Map<String, Object> attributes = new HashMap<String, Object>();
				LabelPath processLP = ProcessMediation.getLabelPath(processId, processMediationMap);
				attributes.put("ProcessLabelPath", processLP);
				policy.setScriptParameter(ATTRIB_NOTIFY_OWNER, String.valueOf(true));

				policy.setEventAttributes(attributes);
				policy.setEventName( "ProcessFinished" );
				policy.setProcess( new WorkflowObjectId (process.getId()) );				
				
		        process.addPolicy( new WorkflowObjectId( policy.getId() ) );
			
				if ( process instanceof ClipboardProcess ) {
				    ((ClipboardProcess)process).getProcessMediationMap().put( new WorkflowObjectId( policy.getId() ), policy ) ;
				} else {
					drawingMediator.addToProcessMediationMap( policy ) ;
					DefaultMutableTreeNode subprocessNode = processTree.getSelectedNode();
					DefaultMutableTreeNode policiesNode = processTree.getPoliciesNode(subprocessNode);
					DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
					ProcessTree.doSortedTreeInsert(treeModel,
							 					   policiesNode,
							 					   new DefaultMutableTreeNode(policy));	
				}			
			} else {
			    String msg = RB.getString("NotifyOwnerExists.txt");
				JOptionPane.showMessageDialog(dialog, msg, RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE );
			}
		} else {
		    String msg = RB.formatString("DeleteConfirm.fmt", Constants.POLICY_TXT_LOCALIZED);
		    // This confirmation uses the localized warning title instead of the application name.
		    int option = JOptionPane.showConfirmDialog(dialog, msg, RB.getString("Warning.window.title.txt"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		    if ( JOptionPane.YES_OPTION == option	) {
				if (ProcessMediation.containsPolicy(process, notifyLabel, processMediationMap)){
			        Policy policy = ProcessMediation.getPolicyUsingLabel(process, notifyLabel, processMediationMap);
			        if ( null != policy ) {
			            // remove the policy from the process
			            WorkflowObjectId id = new WorkflowObjectId(policy.getId());
						process.removePolicy(id);
						if ( process instanceof ClipboardProcess ) {
						    ((ClipboardProcess)process).getProcessMediationMap().remove( id ); 
						} else {
							drawingMediator.removeFromProcessMediationMap(id);
							//remove the policy form the tree
							DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
							DefaultMutableTreeNode subprocessNode = processTree.getSelectedNode();
							DefaultMutableTreeNode policiesNode = processTree.getPoliciesNode(subprocessNode);
							for(Enumeration en = policiesNode.children(); en.hasMoreElements() ; ) {
								DefaultMutableTreeNode policyNode = (DefaultMutableTreeNode)en.nextElement();
								if ( policy.equals(policyNode.getUserObject()) ) {
									treeModel.removeNodeFromParent(policyNode);
								}
							}
						}
			        }
				}					
			} else {
				// On "No" the checkbox is set back to checked so that it still matches the kept
				// owner policy.
				dialog.setNotifyOwner(true);
			}
		}

	}
	
	/**
	 * Check if this process is a root process
	 * @return true if it is a root process, false otherwise
	 */
	public boolean getIsRootProcess() {
	    // A Type attribute equal to "process" means root, and any other value means not root. A
	    // missing attribute throws a NullPointerException, which is caught, and the answer then
	    // depends on whether the process equals the tree's root process (false when there is no
	    // tree). For example, Type "subprocess" returns false.
	    try {
	        if ( !process.getAttribute("Type").equals("process") ) {
	            return false;
	        }
	    }  catch ( NullPointerException e ) {
	        //no Type attribute, fall back to the tree's root process
	        if (null != processTree && processTree.getRootProcess().equals(process)) {
	            return true;
	        } else {
	            return false;
	        }
	    }
		return true;
	}
	
	/**
	 * Check if this process is a sub process
	 * @return true if it is a sub process, false otherwise
	 */
	public boolean getIsSubProcess(){
	    // A non-empty subprocess list returns true and an empty list returns false. A null list is
	    // handled through the caught NullPointerException by comparing with the tree's root
	    // process.
	    try {
	        if ( process.getSubprocesses().isEmpty() ) {
	            return false;
	        } 
	    } catch ( NullPointerException e ) {
            //no subprocess list, fall back to the tree's root process
	        if (null != processTree && processTree.getRootProcess().equals(process)) {
	            return true;
	        } else {
	            return false;
	        }
	    }
		return true;			
	}
    /**
     * Show a dialog allowing the Operator to associate a LabeledEntity 
     * with the Node and allow the Operator to unassociate any previously associated LabeledEntity
     * 
     * @param component either "name" or "description"
     * @param currentText current label or description label being edited
     */
    private void doLabeledEntityAction(String component, String currentText) {
        // The process attribute "_SAS_WF_UUID_:" plus the component name holds a UUID that keys
        // the labeled entity in the mediator's map. If there is no UUID yet, the dialog opens
        // without an entity.
        String label = dialog.getName();
        String uuidKey = "_SAS_WF_UUID_:" + component;
        String uuid = process.getAttribute(uuidKey);
            
         LabeledEntityDialog leDialog = new LabeledEntityDialog(dialog,
                 label,
                 currentText,
                 "name".equals(component) ? process.getResourceBundleKeyForName() : process.getResourceBundleKeyForDescription(),
                         null == uuid ? null : drawingMediator.getLabeledEntity(uuid));
         // A command of 0 applies the result; any other value only disposes the dialog.
         if ( 0 == leDialog.getCommand() ) {
                 LabeledEntity labeledEntity = leDialog.getLabeledEntity();
                 if ( null != labeledEntity ) {
                     // attach the LabeledEntity
                     if ( null == uuid ) {
                             // A UUID is generated only on the first attach and is reused after
                             // that, so the attribute and the map key stay in step.
                             uuid = UUID.randomUUID().toString();
                             process.putAttribute(uuidKey, uuid);
                     } 
                     drawingMediator.putLabeledEntity(uuid, labeledEntity);
                 } else {
                     // zap the LabeledEntity 
                     process.removeAttribute(uuidKey);
                     drawingMediator.getLabeledEntityMap().remove(uuid);
                 }
                 // The resource bundle key is written back whether the entity was attached or
                 // removed.
                 if("name".equals(component)) {
                         process.setResourceBundleKeyForName(leDialog.getResourceBundleKey());
                 } else {
                     process.setResourceBundleKeyForDescription(leDialog.getResourceBundleKey());
                 }
                 StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
         }
         leDialog.dispose();
    }
    
    /**
     * Show a dialog allowing the Operator to add/update Node Attributes 
     */
    private void doAttributesAction() {
        // Lets the user edit the process's attribute map through AttributesDialog and replaces the
        // attributes on accept.
        String label = dialog.getName();
        // make a defensive copy
        Map<String, String> attributesMap = new TreeMap<String, String>();
        // The copy goes into a TreeMap, so the dialog lists the keys in sorted order and edits the
        // copy rather than the process.
        Set<String> keys = process.getAttributes().keySet();
        for(String key : keys) {
            attributesMap.put(key, process.getAttribute(key));
        }

        AttributesDialog attrDialog = new AttributesDialog(dialog,
                label,
                attributesMap);
        if ( 0 == attrDialog.getCommand() ) {
            //clear old attributes then add changes
            process.clearAttributes();
            attributesMap = attrDialog.getAttributesMap();
            keys = attributesMap.keySet();
            for(String key : keys) {
                process.putAttribute(key, attributesMap.get(key));
            }
            StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
        }
        attrDialog.dispose();
   }

}
