/*
 * Handles every action from a policy dialog that creates, edits or only views a workflow policy.
 * One of the two showDialog methods loads a policy into the dialog and keeps the policy, drawing
 * mediator and process tree in fields, and actionPerformed then routes combo-box changes and OK
 * back through those fields. doOK validates the label and each parameter, asking the user with
 * confirmation boxes. It then writes the type, parameters, label, description and event data into
 * the policy, links a new policy into the tree and the mediation map, and hides the dialog. A null
 * drawing mediator marks the read-only details mode, where most tree and map work is skipped. The
 * label-path maps are rebuilt from the root process whenever pickers or validation need them.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.client.ProcessNavigator;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.PolicyParameterBean;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Validation;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.graphics.EditPolicyDialog;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.graphics.StudioFrame;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.mediation.StudioTimerSpec;
import com.ralnoro.workflow.studio.policy.PolicyPanel;
import com.ralnoro.workflow.template.client.WorkflowTemplate;
import com.ralnoro.workflow.util.DateNumberUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * PolicyDialogAdapter.java
 * 
 * This provides an adapter class to handle user input events for the edit policy dialog.
 * 
 */
public class PolicyDialogAdapter implements ActionListener 
{
    private static Logger logger = Logger.getLogger(com.ralnoro.workflow.studio.listeners.PolicyDialogAdapter.class);
	
	/**
	 * Created once in the constructor and reused for every showDialog call, so its contents must
	 * be reset or reloaded on each show.
	 */
	private EditPolicyDialog 	dialog;
	/**
	 * Set by each showDialog call and changed in place by doOK and by the event-name handler, so
	 * the caller's object holds the result.
	 */
	private StudioPolicy 		policy;
	
	/**
	 * Maps each status label path shown in the dialog to its object id, with "---" mapped to null.
	 * addStatuses replaces it, and doOK reads it to turn the selected path back into an id.
	 */
	private HashMap<String, WorkflowObjectId> statusLabelPathMap = new HashMap<String, WorkflowObjectId>();
	/**
	 * Stays null until addOperandSources runs. After that it maps operand label paths to ids, with
	 * "---" mapped to null, for doOK to resolve the selected operand source.
	 */
	private HashMap<String, WorkflowObjectId> operandLabelPathMap = null;
	/**
	 * Null in the details-view showDialog. Many methods test it to tell drawing mode from details
	 * mode.
	 */
	private DrawingMediator     drawingMediator;
	private ProcessTree processTree;
	private StudioFrameListener studioFrameListener;
	/**
	 * TreeMap, so picker keys come out sorted. Each constructLabelPath call replaces it with a new
	 * map.
	 */
	private Map<String, WorkflowObjectId> labelPathMap = new TreeMap<String, WorkflowObjectId>();
	
			
	/**
	 * Event source given to the policy in doOK: ACL and operand update events use the object
	 * service, and all other non-timer events use the command service.
	 */
	private static final String PROCESS_OBJECT_SERVICE = "ProcessObjectService";
	private static final String PROCESS_COMMAND_SERVICE = "ProcessCommandService";
	
	
	

	public static final String DEFAULT_LANGUAGE = "java";
	/**
	 * Event names compared against the dialog's selected event in doOK, doEventNameChanged and
	 * showDialog.
	 */
	public static final String TIMER_EVENT = "TimerExpired";
	public static final String ACL_UPDATED = "AclUpdated";
	public static final String OPERAND_UPDATED = "OperandUpdated";
	public static final String STATUS_ADDITION = "StatusAddition";
	public static final String STATUS_REMOVAL = "StatusRemoval";
	public static final String PROCESS_STARTED = "ProcessStarted";
	public static final String PROCESS_FINISHED = "ProcessFinished";

	/**
	 * Parameter key whose value decides which expiry-related parameters doOK discards before it
	 * validates.
	 */
	private static final String ACTION_ON_EXPIRY = "Action on Expiry";
	private static final String NONE = "None";
	
	/**
	 * Get an instance of the policy dialog adapter.
	 * 
	 */
	public PolicyDialogAdapter(StudioFrameListener fl) 
	{
		// The dialog is built with this adapter as its listener, and the picker and timer adapters
		// are attached once here, not on every show.
		dialog = new EditPolicyDialog(StudioFrameListener.getFrame(), true, this);
		ProcessMediationPickerListener processMediationPickerListener = new ProcessMediationPickerListener(dialog, fl);
		dialog.setProcessMediationPickerListener(processMediationPickerListener);
		TimerSettingsDialogAdapter timerDialogAdapter = new TimerSettingsDialogAdapter();
		dialog.setTimerDialogAdapter(timerDialogAdapter);
		this.studioFrameListener = fl;
	}
	
	/**
	 * Recomputed on every action event, so only the most recent command counts.
	 */
	private boolean dialogCancelled = false;
	
	/**
	 * Returns if the dialog was cancelled by the user.
	 * 
	 * @return if the dialog was cancelled by the user
	 */
	public boolean isDialogCancelled()
	{
		return dialogCancelled;
	}
	
	/**
	 * Handle all user interaction events for the edit policy dialog
	 * 
	 * @param e - the user input event
	 */
	public void actionPerformed(ActionEvent e) 
	{
		String actionCommand = e.getActionCommand();
		
		// Any command other than "CANCEL", a combo change included, clears an earlier cancel flag.
		dialogCancelled = "CANCEL".equals(actionCommand);
		if ( "OK".equals(actionCommand)) 
		{
			// OK is tested before the source type, so an OK command from any component saves.
			doOK();
		}
		else	if ( e.getSource() instanceof JComboBox )
		{
			// For an event change the panels are switched first and then the default name is
			// built. For a type change the default name comes first and then the parameter panel
			// for the new type is loaded.
			if ("eventNameChanged".equals(actionCommand))
			{
				doEventNameChanged();
				doSetDefaultName();
			}
			else if ("policyTypeChanged".equals(actionCommand))
			{
				doSetDefaultName();
				doPolicyTypeChanged();
			}
		}
	}
	
	/**
	 * Validate the dialog field information and create 
	 * a new policy or modify an existing instance.
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void doOK() 
	{
		// Swimlane action policies are closed without validation, and the policy is left
		// unchanged.
		if ( null != policy &&
			 null != policy.getSwimLaneFig() )
		{
			// Swimlane action policy--the dialog fields are disabled
			dialog.setVisible(false);
			dialog.dispose();
			return;
		}
		
		String label = dialog.getLabel();
		// Returns an error message for a bad label, or null when the label is acceptable.
		String error = ProcessMediation.isValidLabel(label);

		if (null != error)
		{
			JOptionPane.showMessageDialog(dialog, 
										  error,
												  RB.getString("Error.window.title.txt"), 
												  JOptionPane.ERROR_MESSAGE);
			return;
		}

		// processHasPolicyName always returns false in details mode, because there is no drawing
		// mediator there.
		if ( processHasPolicyName(label))
		{
			JOptionPane.showMessageDialog(dialog, 
								RB.formatString("PolicyExists.fmt", label),
								RB.getString("Error.window.title.txt"), 
								JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Process parameter settings, if any
		String policyType = dialog.getPolicyType();
		// Collects the parameters that survive validation. LinkedHashMap keeps them in the order
		// the loop visits them.
		Map<String, PolicyParameterBean> updatedParameterValues = new LinkedHashMap<String, PolicyParameterBean>();
		// Removals below act directly on the dialog's own parameter map.
		Map<String, PolicyParameterBean> parameterValues = dialog.getParameterValues();
		if ( null != parameterValues ) 
		{
			// Remove the parameters that are not in use
			String actionOnExpiry = parameterValues.get(PolicyDialogAdapter.ACTION_ON_EXPIRY)==null?
			                        null:                                            
			parameterValues.get(PolicyDialogAdapter.ACTION_ON_EXPIRY).getValue();
			if( actionOnExpiry != null )
			{
				if ( actionOnExpiry.equals( PolicyDialogAdapter.NONE ) )
				{
					parameterValues.remove( "Expiration Date" );
					parameterValues.remove( "Workflow");
				} 
				else if (parameterValues.get(PolicyDialogAdapter.ACTION_ON_EXPIRY).getValue().equals("SAS_NOTIFICATION_EXPIRY_RESEND"))
				{
					parameterValues.remove("Workflow");
				}
				else if (parameterValues.get(PolicyDialogAdapter.ACTION_ON_EXPIRY).getValue().equals("SAS_NOTIFICATION_EXPIRY_REROUTE"))
				{
					parameterValues.remove("Workflow");
					// Both recipient fields are blank. The single-button error box returns OK, or
					// CLOSED if the window is closed, and either one aborts the save.
					if ( null == StringUtils.trimToNull(parameterValues.get("Expiry Group Recipient(s)").getValue()) &&
						 null == StringUtils.trimToNull(parameterValues.get("Expiry Recipient(s)").getValue()))
					{
						String strMsg = RB.getString("policyPanel.sendWorkflowNotification.expiry.recipients.empty.txt");
						String message = MessageFormat.format(strMsg, new Object[0]);
						int returnCode = JOptionPane.showConfirmDialog(dialog,
								message,
								RB.getString("dialog.validation.label.title.txt"),
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.ERROR_MESSAGE);
						if ((JOptionPane.OK_OPTION == returnCode) || (JOptionPane.CLOSED_OPTION == returnCode))
							return;	
					}
				}
			}

			// A blank Subject or Message on a NotifyParticipant policy raises a warning. Answering
			// Yes returns to the dialog, and No goes on saving.
			if( policyType.equals("NotifyParticipant") ){
				if(null == StringUtils.trimToNull( parameterValues.get("Subject").getValue()) ||
						null == StringUtils.trimToNull( parameterValues.get("Message").getValue()))
				{
					String strMsg = RB.getString("notifyparticipant.empty.warning.txt");
					String message = MessageFormat.format(strMsg, new Object[0]);
					int returnCode = JOptionPane.showConfirmDialog(dialog,
							message,
							StudioFrame.APP_NAME,
							JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE);
					if (returnCode == JOptionPane.YES_OPTION)
						return;
				}
			}
			
			// Construct the updated parameter map
			Set<String> checkedKeySet = new HashSet<String>();
			// Only beans with a non-null data type are copied into the updated map. Beans without
			// one are dropped from the policy's parameters.
			for( String key : parameterValues.keySet() )
			{
				PolicyParameterBean bean = parameterValues.get(key);
				String dataType = bean.getDataType();
				// A blank value is trimmed to null, so blank and missing values are treated the
				// same below.
				String value = StringUtils.trimToNull(bean.getValue());

				if ( null != dataType ) 
				{
					// A value containing both "${" and "}" is checked as a data-object
					// substitution against the owning process.
					if ((value != null) && value.contains("${") && value.contains("}"))                   
					{
						// Validate the Data Object
						WorkflowObjectId parent = null;
						// A new policy has no process id yet. Its selected tree node is the
						// policies node, whose parent node holds the Process.
						if(null != policy && null != policy.getProcess())
							parent = policy.getProcess(); 
						else
						{
							//  For the new created policy, there is no process id.
							com.ralnoro.workflow.engine.mediation.Process process = (com.ralnoro.workflow.engine.mediation.Process)((DefaultMutableTreeNode)processTree.getSelectedNode().getParent()).getUserObject();
							parent = new WorkflowObjectId(process.getId());
						}
						String invalid = Validation.checkDataObjectSubstitution(value,
													parent,
													studioFrameListener.getTree().getDrawingMediator().getProcessMediationMap());
						if ( !StringUtils.isEmpty(invalid) ) 
						{
							// The last two characters of the returned text are cut off before it
							// goes into the message. Answering No, or closing the box, aborts. Yes
							// keeps the value.
							String formatMessageString = RB.formatString("dialog.policy.validation.dataobject.substitution.invalid.fmt", invalid.substring(0,invalid.length()-2),bean.getLabel());
							int returnCode = JOptionPane.showConfirmDialog(dialog,
	                             formatMessageString,
	                             RB.getString("dialog.validation.label.title.txt"),
	                             JOptionPane.YES_NO_OPTION,
	                             JOptionPane.WARNING_MESSAGE);
							if( JOptionPane.NO_OPTION == returnCode || 
								  JOptionPane.CLOSED_OPTION == returnCode  )
								return;
						}
					} 
					
					// Check for required parameters
					if( null == value && !checkedKeySet.contains(key) ) 
					{
						// With alternative keys, a field counts as missing only if it and every
						// alternative are blank. For example, a blank "Recipient(s)" with one
						// filled alternative passes, and each alternative key is marked checked
						// either way.
						String[] alterKeys = bean.getAlternativeComponentKeys();
						boolean isMissing = false;
						String strMsg = null;
						String messageLabel = null;
						if ( null != alterKeys ) 
						{
							isMissing = true;
							StringBuilder buf = new StringBuilder(bean.getLabel());
							for( String alterKey : alterKeys ) 
							{
								PolicyParameterBean alterBean = parameterValues.get(alterKey);
								buf.append(", ");
								buf.append(alterBean.getLabel());
								String alterValue = StringUtils.trimToNull(alterBean.getValue());
								checkedKeySet.add(alterKey);
								if ( null != alterValue )
									isMissing = false;
							}
							if( isMissing )
							{
								// HTTP and directive keys get one message and the six recipient
								// keys get another. Any other group gets the generic one-of-fields
								// message, which lists every label in the group.
								if( key.equals("HTTP URL") || key.equals("Directive Name") ) // httpURL or Directive name then different msg.
								{
									strMsg = RB.getString("httprequest.empty.required.txt");
								} 
								else if ( key.equals("Recipient(s)") ||  // notification recipients
										  key.equals("Group Recipient(s)") ||   
										  key.equals("CC Recipient(s)") ||
										  key.equals("BCC Recipient(s)") || 
										  key.equals("Group CC Recipient(s)") ||
								          key.equals("Group BCC Recipient(s)")) 
								{
									strMsg = RB.getString("sendnotifications.empty.required.txt");
								}
								else
								{
									strMsg = RB.getString("OneOfFields.required.fmt");
									messageLabel = buf.toString();
								}
							} // if
						} // if 
						else if ( !bean.isOptional() ) 
						{
							isMissing = true;
							strMsg = RB.getString("field.required.fmt");
							messageLabel = bean.getLabel();
							// for the execute JES Job policy add the task no information
							if( policyType.equals("ExecuteJESJob") &&  key.contains("Operand") ){
								PolicyParameterBean temp =  parameterValues.get(key.substring(0,key.indexOf("Operand")-1));
								StringBuilder sb = new StringBuilder(temp.getValue());
								sb.append(" ");
								String taskNo = key.substring(key.indexOf(".")-1, key.indexOf("."));
								sb.append(RB.formatString("policyPanel.executeJESJob.msg.requiredTask.fmt", taskNo));
								messageLabel =  sb.toString();
							}
						}
						
						// The single-button error box returns OK or CLOSED, and both abort the
						// save, so the user can fix the field.
						if ( isMissing ) 
						{
							String message = MessageFormat.format(strMsg, 
																		 messageLabel);
							int returnCode = JOptionPane.showConfirmDialog(dialog,
									message,
									RB.getString("dialog.validation.label.title.txt"),
									JOptionPane.DEFAULT_OPTION,
									JOptionPane.ERROR_MESSAGE);
							if( JOptionPane.OK_OPTION == returnCode || 
								JOptionPane.CLOSED_OPTION == returnCode  )
								return;
						}
					}  // if 
					
					// A blank increment gives a warning, and Yes aborts. A value that is not
					// wholly wrapped in "${…}" must parse. For example, "5" passes as an int,
					// "1.5" goes to DateNumberUtil with the root process, and "${x}" is not
					// parsed.
					if( key.equals("Increment Value") ) // increment value
					{
						if( null == StringUtils.trimToNull(value) )
						{
							String strMsg = RB.getString("increment.required.fmt");
							String messageLabel = bean.getLabel();
							String message = MessageFormat.format(strMsg, messageLabel);
							int returnCode = JOptionPane.showConfirmDialog(dialog,
									message,
									StudioFrame.APP_NAME,
									JOptionPane.YES_NO_OPTION,
									JOptionPane.WARNING_MESSAGE);
							if (returnCode == JOptionPane.YES_OPTION)
								return;
						}
						else if( (!value.startsWith("${"))  || (!value.endsWith("}")))
						{
                                Number operandValue = null;
    
                                try
                                {
									int intValue = Integer.parseInt(value);
                                    operandValue = new BigDecimal(intValue);
                                }
								catch(NumberFormatException e)
                                {
									// Not an integer; try to parse it as a number for the root process
									ProcessTree tree = studioFrameListener.getTree();
									DefaultMutableTreeNode rootNode = tree.getRootNode();
									com.ralnoro.workflow.engine.mediation.Process rootProcess = (com.ralnoro.workflow.engine.mediation.Process) rootNode.getUserObject();
									if ( null ==(operandValue = DateNumberUtil.parseNumber(value,rootProcess)) )
									{
										String message = MessageFormat.format(RB.getString("number.required.fmt"),
												   				 		      "Increment Value");
										int returnCode = JOptionPane.showConfirmDialog(dialog,
												message,
												RB.getString("dialog.validation.label.title.txt"),
												JOptionPane.DEFAULT_OPTION,
												JOptionPane.ERROR_MESSAGE);
										if( JOptionPane.OK_OPTION == returnCode || 
											JOptionPane.CLOSED_OPTION == returnCode  )
											return;
									}
								}
						}
					} // End of Increment Value check
					
					// check for a valid, activated workflow template name.
					if ( key.equals("Workflow")
						&& StudioGlobals.getStudioFrameListener().getServerMediator().isLoggedIn()
						&& null != value
						&& value.indexOf("${") == -1)
					{
						try
						{
							boolean isExists = false;
							for( WorkflowTemplate wt : StudioGlobals.getStudioFrameListener().getServerMediator().getWorkflowTemplateService().getAllWorkflowTemplates() )
							{
								if( null == wt){
									continue;
								}
								
								if( wt.isActivated() && value.equals(wt.getName()) )
								{
									isExists = true;
									break;
								}
								
							} // template for
							if( !isExists  )
							{
								String message = MessageFormat.format(RB.getString("template.exists.required.fmt"), value);
								int returnCode = JOptionPane.showConfirmDialog(dialog,
										message,
										RB.getString("dialog.validation.label.title.txt"),
										JOptionPane.DEFAULT_OPTION,
										JOptionPane.ERROR_MESSAGE);
								if( JOptionPane.OK_OPTION == returnCode || 
									JOptionPane.CLOSED_OPTION == returnCode  )
									return;
							}
						}catch ( WorkflowServiceException wse )
						{
							logger.error("Error trying to show the dialog, msg=" + wse.getMessage(), wse);
							JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
									RB.getString("dialog.manageprocess.showdialog.error.txt"),
									RB.getString("Error.window.title.txt"),
									JOptionPane.ERROR_MESSAGE);
						}
					}
					// Marks this key so an alternative-key group that names it later will not
					// check it again.
					checkedKeySet.add(key);
					
					// Set the Operand, Process, and Status data to its corresponding ObjectId
					if(  "Process".equals(dataType) ||
						 "Operand".equals(dataType) ||
						 "Status".equals(dataType) ) 
					{
						// Set the processMediationObjectId to null, or to the actual one if
						//    the selected source still exists.
						bean.setProcessMediationObjectId( null );
						
						// Rebuilds labelPathMap from the root process for this data type, once for
						// each such parameter.
						constructLabelPath(dataType);
						if ( null != value )
						{
							if( labelPathMap.containsKey(value))
							{
								WorkflowObjectId id = labelPathMap.get(value);
								bean.setProcessMediationObjectId(id);  
								updatedParameterValues.put(key, bean);
							}
							else
								updatedParameterValues.put(key, bean);   
						}
					} 
					else
						updatedParameterValues.put(key, bean);
				} // if ( null != dataType )
			} // for loop
			
			// Update the policy parameters
			dialog.setParameterValues(updatedParameterValues);
			parameterValues = updatedParameterValues;
			
			// Validate the value of the dependency when policy is of type Add Status then End Process.
			if (policyType.equals(StudioPolicy.TYPE_ADDSTATUS_THEN_END_PROCESS))
			{
				PolicyParameterBean parameterBean = null;
				PolicyParameterBean dependOnBean;
				Iterator<String> iParameters = parameterValues.keySet().iterator();
				while (iParameters.hasNext())
				{
					String strKey = iParameters.next();
					Object obj = parameterValues.get(strKey);
					if (obj instanceof PolicyParameterBean)
						parameterBean = (PolicyParameterBean)obj;
					dependOnBean = null;
					if (null != StringUtils.trimToNull(parameterBean.getDependOn()))
					{
						if (parameterValues.containsKey(parameterBean.getDependOn()))
						{
							dependOnBean = parameterValues.get(parameterBean.getDependOn());
							if (dependOnBean.getDataType().equalsIgnoreCase("Process"))
							{
								String strProcess = dependOnBean.getValue();
								if (null != StringUtils.trimToNull(strProcess))
								{
									DrawingMediator drawMediator = StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator();
									WorkflowObjectId processId = dependOnBean.getProcessMediationObjectId();
									com.ralnoro.workflow.engine.mediation.Process process = ProcessMediation.getProcess(processId, drawMediator.getProcessMediationMap());
									if (null != process)
									{
										WorkflowObjectId statusId = parameterBean.getProcessMediationObjectId();
										Status status = ProcessMediation.getStatus(statusId, drawMediator.getProcessMediationMap());
										Map map = studioFrameListener.getTree().getDrawingMediator().getProcessMediationMap();
										ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(map);
										Map<String, WorkflowObjectId> processLabelPathMap = new TreeMap<String, WorkflowObjectId>();
										ProcessMediationPickerListener.addStatusesAncestor(process, mapper, map, processLabelPathMap);
										if (null != status)
										{
											// The status exists but is not reachable from the
											// chosen process, so the save is refused.
											if (false == processLabelPathMap.containsValue(new WorkflowObjectId(status.getId())))
											{
												JOptionPane.showMessageDialog(dialog,
														RB.getString("error.policy.invalidParameter.txt"),
														StudioFrame.APP_NAME,
														JOptionPane.ERROR_MESSAGE);
												logger.error("Error: One or more of the policy parameters has an invalid value.");
												return;
											}
										}									
									}
									else
									{
										JOptionPane.showMessageDialog(dialog,
												RB.getString("error.policy.invalidParameter.txt"),
												StudioFrame.APP_NAME,
												JOptionPane.ERROR_MESSAGE);
										logger.error("Error: One or more of the policy parameters has an invalid value.");
										return;
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Apply the policy type and parameters to the policy
		policy.setPolicyType(policyType);
		policy.setParameters(parameterValues);
		// Attributes are cleared so that buildMetaDataString rebuilds them from the current
		// parameters instead of adding to stale ones.
		if ( !policy.getAttributes().isEmpty() )
		{
			// clear them--the rest calls set up the data
			policy.clearAttributes();
		}

        try
        {
            // In details mode the map passed is null. Any exception shows an error and clears the
            // partly built attributes, and OK or closing aborts the save.
            StudioPolicy.buildMetaDataString( policy, null == drawingMediator ? null : drawingMediator.getProcessMediationMap());
        }
        catch (Exception e)
        {
            String strMsg = RB.getString("policyPanel.sendWorkflowNotification.illegalinput.warning.txt");
            String message = MessageFormat.format(strMsg, new Object[0]);
            int returnCode = JOptionPane.showConfirmDialog(
                    dialog, message,
                    RB.getString("dialog.validation.label.title.txt"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);

            if(!policy.getAttributes().isEmpty())
            {
                policy.clearAttributes();
            }

            if ((JOptionPane.OK_OPTION == returnCode) || (JOptionPane.CLOSED_OPTION == returnCode))
            {
                return;
            }
        }
		if ( null != drawingMediator )
		{
			Map processMediationMap = drawingMediator.getProcessMediationMap();
			
			// For a new policy the parent comes from its stored process id, through the process
			// node's policies child. Failing that, the selected node must be the localized
			// "Policies" node, whose parent holds the process.
			if ( dialog.getIsNew() )
			{
                DefaultMutableTreeNode policiesNode = null;
                com.ralnoro.workflow.engine.mediation.Process parentProcess = null;

                if (null != policy.getProcess())
                {
                    parentProcess = (com.ralnoro.workflow.engine.mediation.Process) processMediationMap.get(policy.getProcess());
                    DefaultMutableTreeNode processNode = processTree.getTreeNodeForProcess(parentProcess);

                    // get the policies node...
                    policiesNode = (DefaultMutableTreeNode) processNode.getChildAt(ProcessTree.POLICIES_NODE);
                } else
                {
                    policiesNode = processTree.getSelectedNode();
                    Object userObject = policiesNode.getUserObject();

                    // The selection is not a policies node, so there is no parent process to
                    // attach the policy to.
                    if (!userObject.equals(Constants.POLICIES_TXT_LOCALIZED))
                    {
                        JOptionPane.showMessageDialog(dialog,
                                                      RB.formatString("UnableToLocateProcessObjectForPolicy.fmt", label),
                                                      RB.getString("Error.window.title.txt"),
                                                      JOptionPane.ERROR_MESSAGE);
                        if (!policy.getAttributes().isEmpty())
                        {
                            policy.clearAttributes();
                        }
                        return;
                    }

                    DefaultMutableTreeNode processNode = (DefaultMutableTreeNode) policiesNode.getParent();
                    parentProcess = (com.ralnoro.workflow.engine.mediation.Process) processNode.getUserObject();
                }

				// Refuses a label that another policy of the same parent process already uses.
				if ( ProcessMediation.containsPolicy(parentProcess,
													 policy, 
													 label, 
													 processMediationMap) ) 
				{
					JOptionPane.showMessageDialog(dialog, 
								 					   RB.formatString("LabelAlreadyExistsError.fmt", Constants.POLICY_TXT_LOCALIZED, label),
								 					   RB.getString("Error.window.title.txt"), 
								 					   JOptionPane.ERROR_MESSAGE);
					if ( !policy.getAttributes().isEmpty() )
					{
							// clear them--the rest calls set up the data
							policy.clearAttributes();
					}
					
					return;
				}

				// The label is set before the node is inserted, so the new node shows it. The
				// parent and the policy are then linked both ways and the policy is added to the
				// mediation map, so later id lookups find it.
				policy.setLabel(label);
		
				DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
				ProcessTree.doSortedTreeInsert(treeModel,
										      policiesNode, 
										      new DefaultMutableTreeNode(policy));
				parentProcess.addPolicy(new WorkflowObjectId(policy.getId()));
				policy.setProcess(new WorkflowObjectId(parentProcess.getId()));
				drawingMediator.addToProcessMediationMap(policy);
			} 
			else	// When editing, use the existing parent process to match the policy.
			{
				// In edit mode the selected node is the policy node. Its parent is the policies
				// node and its grandparent is the process node.
				DefaultMutableTreeNode policyNode = processTree.getSelectedNode();
				DefaultMutableTreeNode processNode = (DefaultMutableTreeNode) policyNode.getParent().getParent();
				com.ralnoro.workflow.engine.mediation.Process process = (com.ralnoro.workflow.engine.mediation.Process) processNode.getUserObject();
				
				// A label match is an error only when the selected node holds a different object
				// from the policy being edited.
				if ( ProcessMediation.containsPolicy(process,
													 policy, 
													 label, 
													 processMediationMap) &&
					 (Policy) policyNode.getUserObject() != policy )
				{
					JOptionPane.showMessageDialog(dialog, 
								 				  RB.formatString("LabelAlreadyExistsError.fmt", Constants.POLICY_TXT_LOCALIZED, label),
								 				  RB.getString("Error.window.title.txt"), 
								 				  JOptionPane.ERROR_MESSAGE);
					if ( !policy.getAttributes().isEmpty() )
					{
							// clear them--the rest calls set up the data
							policy.clearAttributes();
					}							
					return;
				}
	
				policy.setLabel(label);
				// nodeChanged makes the tree redraw the node with the new label.
				policyNode.setUserObject(policy);
				((DefaultTreeModel)processTree.getModel()).nodeChanged(policyNode);
			}
		
			(StudioFrameListener.getCurrentDrawingPanel()).setShouldSave(true);
		}
		else	// called from raw process details page--just set the policy label
		{
			// Details mode has no tree or map to update, so only the label is stored.
			policy.setLabel(label);
		}
			
		policy.setDescription(dialog.getDescription());
		policy.setEventName(dialog.getEventName());
		policy.setSourceCode(dialog.getSource());

		// Process event data
		if ( null != drawingMediator ) 
		{
			String lp = dialog.getSelectedStatus();
			// Turns the selected label paths back into ids. "---", or a path not in the map, gives
			// null.
			policy.setStatusSource( null == lp ? null : statusLabelPathMap.get( lp ));

			lp = dialog.getSelectedOperandSource();
			policy.setOperandSource( null == lp ? null : operandLabelPathMap.get( lp ));
		}
		
		String eventName = dialog.getEventName();

		// A timer event gets a copy of the dialog's timer, with a non-blank schedule expression
		// typed by the user taking priority. If there is no timer, a new spec carries the
		// expression as entered.
		if ( eventName.equals(TIMER_EVENT) ) 
		{
			policy.setEventSource(null);
			if ( null != dialog.getTimer() )
			{
				StudioTimerSpec timer = (StudioTimerSpec)dialog.getTimer().copy();
				
				if ( null != dialog.getScheduleExpression() &&
				     dialog.getScheduleExpression().trim().length() > 0 ) 
				{
					timer.setScheduleExpression(dialog.getScheduleExpression());
				}
				
				policy.setTimer(timer);
			} 
			else
			{
				StudioTimerSpec timer = new StudioTimerSpec();
				timer.setScheduleExpression(dialog.getScheduleExpression());
				policy.setTimer(timer);
			}
		} else
		{
			policy.setTimer(null);
		
			// Non-timer events clear the timer and pick the service that raises them.
			if ( eventName.equals (ACL_UPDATED) || 
				 eventName.equals (OPERAND_UPDATED) )
				policy.setEventSource(PROCESS_OBJECT_SERVICE);
			else
				policy.setEventSource(PROCESS_COMMAND_SERVICE);
		}
		
		// The dialog is hidden only after a successful save. Every earlier return leaves it open.
		dialog.setVisible(false);
		dialog.dispose();
	}
	
	/**
	 * Creates a dialog for editing the policy data of the given policy.
	 * 
	 * @param thePolicy - the policy object to be edited
	 * @param theDrawingMediator - the drawing mediator for this drawing
	 * @param theProcessTree - the tree object for this drawing
	 * @param isNew - flag indicating if the policy is a new object or being edited
	 */
	public void showDialog(StudioPolicy thePolicy, DrawingMediator theDrawingMediator, ProcessTree theProcessTree,
			               boolean isNew) 
	{
		// These fields are what doOK, processHasPolicyName and the pickers read later.
		policy = thePolicy;
		drawingMediator = theDrawingMediator;
		processTree = theProcessTree;
		dialog.setLabel(policy.getLabel());

		DefaultMutableTreeNode policiesNode = null;
		WorkflowObjectId processSource = null;
		
		// Set early because doSetDefaultName reaches processHasPolicyName, which branches on
		// getIsNew.
		dialog.setIsNew(isNew);

		// This adapter is added only when the combo has no listeners, so repeated shows do not
		// register it twice.
		if ( 0 == dialog.getPolicyTypeComboBox().getActionListeners().length )
			dialog.getPolicyTypeComboBox().addActionListener(this);
		
		if ( !isNew )
		{
			// edit mode--data should exist
			processSource = policy.getProcess();

			dialog.setSelectedStatus( getLabelPath( policy.getStatusSource()));
			dialog.setSelectedOperandSource( getLabelPath( policy.getOperandSource()));
			// Removed while the stored type is selected, so the change made in code does not fire
			// policyTypeChanged, which would overwrite the name and description. It is added back
			// once loading succeeds.
			dialog.getPolicyTypeComboBox().removeActionListener(this);

			String policyType = policy.getPolicyType();
			// Check to see if this policy type is defined 
			if( !PolicyPanel.POLICIES.contains(policyType)){ // it's obsolete or invalid policy type. 
				String msg = RB.formatString("NoPolicyType.fmt", policyType);
				JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
						msg,
						RB.getString("UnableToLoadPolicyType.window.title.txt"),
						JOptionPane.ERROR_MESSAGE);
				logger.error("Missing policy data type definition for '" + policyType + "'");
				return;
			} else
			{
				dialog.setPolicyType(policyType);
				dialog.getPolicyTypeComboBox().addActionListener(this);
				dialog.setDescription(policy.getDescription());
				dialog.setEventName(policy.getEventName());
				// Fills in any parameters the type's template has gained, and replaces the source
				// code with the template's.
				setPredefinedData(policy);
				dialog.showParameterPanel(policy.getPolicyType());
				// processSource is only checked for existence. The lists themselves are gathered
				// from the root process.
				addStatuses(processSource);
				addOperandSources(processSource);
				// Set the event data
				String eventName = policy.getEventName();

				if ( null != eventName )
				{
					if ( eventName.equals(TIMER_EVENT) )
					{
						StudioTimerSpec timer = policy.getTimer();

						// The timer is restored only when it has a schedule expression.
						if ( null != timer &&
								timer.getScheduleExpression() != null)
						{
							dialog.setTimer((StudioTimerSpec)timer.copy());
							dialog.setScheduleExpression(timer.getScheduleExpression());
						}
					} 
					else if ( eventName.equals(STATUS_ADDITION) || 
							eventName.equals(STATUS_REMOVAL) ) 
					{
						// Selects the status again by its current label path, replacing the value
						// set above when it resolves.
						WorkflowObjectId statusId = policy.getStatusSource();
						LabelPath statusLP = ProcessMediation.getLabelPath(statusId, theDrawingMediator.getProcessMediationMap());
						if ( null != statusLP )
							dialog.setSelectedStatus( statusLP.getPath() );
					}
					else if ( eventName.equals(OPERAND_UPDATED) )
					{
						WorkflowObjectId operandId = policy.getOperandSource();
						LabelPath operandLP = ProcessMediation.getLabelPath(operandId, theDrawingMediator.getProcessMediationMap());
						if ( null != operandLP )
							dialog.setSelectedOperandSource( operandLP.getPath() );
					}
				}
				dialog.setLabel(policy.getLabel());
			}
		} 
		else
		{
			// add mode--dialog has no data yet
			policiesNode = theProcessTree.getSelectedNode();
			DefaultMutableTreeNode processNode = (DefaultMutableTreeNode) policiesNode.getParent();
			
			if( null != policy.getProcess())
				processSource = policy.getProcess();
			else
				processSource = new WorkflowObjectId(((com.ralnoro.workflow.engine.mediation.Process)(processNode.getUserObject())).getId());
			
			// The defaults start from the ProcessStarted event and the first type. Because the
			// label is emptied first, doSetDefaultName then builds a generated name.
			dialog.setEventName(PROCESS_STARTED);
			dialog.setFirstPolicyType();
			dialog.setSource("");
			dialog.setLabel("");
			doSetDefaultName();
			addStatuses(processSource);
			addOperandSources(processSource);
			// Neither source picker applies to the default ProcessStarted event.
			dialog.hideStatusSource();
			dialog.hideOperandSource();
			// When creating a new policy, the label text is highlighted--ready to be deleted or replaced.
			dialog.highlightLabelField();
			// Loads the description and parameter panel for the first type.
			doPolicyTypeChanged();
		}
		
		dialog.setIsNew(isNew);
		dialog.pack();
		
		// Remember the current process for the object pickers
		ProcessMediationPickerListener.setCurrentProcessId(processSource);
		// Swimlane policies are shown with their fields disabled, and doOK closes the dialog for
		// them without saving.
		if ( null != policy &&
			 null != policy.getSwimLaneFig() )
		{
			// Swimlane action policy--disable the dialog fields
			dialog.disableSwimlaneFields();
			dialog.hideStatusSource();
			dialog.hideOperandSource();
			dialog.hideTimerSource();
			dialog.hidePolicyType();
		} else
		{
			dialog.enableSwimlaneFields();
			dialog.showPolicyType();
		}
		
		dialog.setLocationRelativeTo(StudioFrameListener.getFrame());		
		dialog.setVisible(true);
	}
	
	/**
	 * Show the dialog for viewing the policy details.
	 * This is used for the process details panel where
	 * a policy has been selected.
	 * 
	 * @param thePolicy - the policy to be viewed
	 */
	protected void showDialog(StudioPolicy thePolicy) 
	{
		// Details mode: with a null mediator and tree, getLabelPath returns "---",
		// processHasPolicyName returns false, and doOK only stores the label and event data.
		policy = thePolicy;
		this.drawingMediator = null;
		processTree = null;
		dialog.setLabel(thePolicy.getLabel());
		dialog.setSelectedStatus( getLabelPath( thePolicy.getStatusSource()));
		// The same remove-then-add step as in edit mode, so selecting the stored type does not
		// fire policyTypeChanged.
		dialog.getPolicyTypeComboBox().removeActionListener(this);
		dialog.setPolicyType(thePolicy.getPolicyType());
		dialog.getPolicyTypeComboBox().addActionListener(this);
		dialog.setDescription(thePolicy.getDescription());
		dialog.setEventName(thePolicy.getEventName());
		setPredefinedData(thePolicy);
		setNewLabelPath(thePolicy);
		dialog.showParameterPanel(thePolicy.getPolicyType());

		// Set the event data
		String eventName = thePolicy.getEventName();
		if( null != thePolicy.getEventName())
		{
			StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator();
			if ( eventName.equals(TIMER_EVENT) )
			{
				StudioTimerSpec timer = thePolicy.getTimer();
				
				if ( null != timer )
				{
					dialog.setTimer((StudioTimerSpec)timer.copy());
					dialog.setScheduleExpression(timer.getScheduleExpression());
				}
				
			} 
		}
		dialog.setLabel(thePolicy.getLabel());
		dialog.setIsNew(false);
		dialog.pack();
		// Swimlane policies are read-only. Otherwise the dialog becomes editable only when
		// isPmoAccessible is true.
		if ( null != thePolicy &&
			 null != thePolicy.getSwimLaneFig() ) // Swimlane designer mode
			dialog.setEditable(false);
		else
		{
			if ( isPmoAccessible() )
				dialog.setEditable(true);
		}
		dialog.setLocationRelativeTo(StudioFrameListener.getFrame());		
		dialog.setVisible(true);
	}
	
	/**
	 * Load the predefined policy data from the protocol file
	 * into the dialog panel.
	 * 
	 * @param policy - the policy to be edited
	 */
	private void setPredefinedData(StudioPolicy policy)
	{
		// The template policy for this type supplies the source code, which always replaces the
		// policy's own.
		StudioPolicy predefinedPolicy = ResourceLoader.getPolicy(policy.getPolicyType());
		dialog.setSource(predefinedPolicy.getSourceCode());
		
		// Detect if the protocol file has new parameters that need to be displayed 
		if ( null != policy.getParameters() &&
		  	policy.getParameters().size() < predefinedPolicy.getParameters().size() )
		{
			Map<String, PolicyParameterBean> policyMap = policy.getParameters();
			Iterator<String> it = predefinedPolicy.getParameters().keySet().iterator();
			while ( it.hasNext() )
			{
				String key = it.next();
				if ( ! policyMap.containsKey(key) )
				{
					policyMap.put(key, predefinedPolicy.getParameters().get(key));
				}
			}
		}
		
		// A blank description falls back to the template's.
		if ( null == StringUtils.trimToNull(policy.getDescription()) )
			policy.setDescription(predefinedPolicy.getDescription());
	}
	
	/**
	 * Uses the dialog data map to set the label paths of 
	 * an existing policy object for display.
	 * 
	 * @param policy - the policy object
	 */
	private void setNewLabelPath(StudioPolicy policy)
	{
		// Turns each parameter's stored object id into its current label path for display. An id
		// that no longer resolves is cleared, and that value is left as it was.
		Map<String, PolicyParameterBean> parameters = policy.getParameters();
		if ( null == parameters ||
		     parameters.isEmpty() ||
		     null == drawingMediator )
		{
			return;
		}
		
		// Process mediation objects--convert to label path
		Map processMediationMap = drawingMediator.getProcessMediationMap();
	    ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(processMediationMap);

	    Iterator<PolicyParameterBean> iterator = parameters.values().iterator();
		while ( iterator.hasNext() )
		{
			PolicyParameterBean bean = iterator.next();
			
			WorkflowObjectId id = bean.getProcessMediationObjectId();
			if ( null == id)
				continue;
			
			LabelPath labelPath = ProcessMediation.getLabelPath(id, mapper);
			
			// Test if label path is still valid
			if ( null == labelPath )
			{
				// object or process not found
				bean.setProcessMediationObjectId(null);
				continue;
			}
			
			bean.setValue(labelPath.getPath());
		}
	}
	
	/**
	 * Get the label path string for the process object 
	 * associated with the given object ID.
	 * 
	 * @param id - the ID of the process object
	 * @return the label path ID for this process object
	 */
	private String getLabelPath(WorkflowObjectId id)
	{
		// "---" is the same placeholder used as the null entry in the status and operand maps, so
		// it selects the empty choice.
		if ( null == drawingMediator )
			return "---";
		
		Map processMediationMap = drawingMediator.getProcessMediationMap();
		LabelPath labelPath = ProcessMediation.getLabelPath(id, processMediationMap);
		
		if ( null == labelPath )
			return "---";
		
		return labelPath.getPath();
	}
	
	/**
	 * Get all statuses associated with the given process and add 
	 * them to the dialog display.
	 * 
	 * @param processId - the ID of the process
	 */
	private void addStatuses(WorkflowObjectId processId)
	{
		// Nothing changes for a null or unknown process. The earlier status list then stays in the
		// dialog.
		if ( null == processId )
		{
			return;
		}

		Map processMediationMap = drawingMediator.getProcessMediationMap();
		com.ralnoro.workflow.engine.mediation.Process process = ProcessMediation.getProcess(processId, processMediationMap);
		
		if ( null == process )
		{
			return;
		}

		ProcessTree tree = studioFrameListener.getTree();
		DefaultMutableTreeNode rootNode = tree.getRootNode();
		com.ralnoro.workflow.engine.mediation.Process rootProcess = (com.ralnoro.workflow.engine.mediation.Process) rootNode.getUserObject(); 
	    ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(processMediationMap);
	    TreeSet<String> treeSet = new TreeSet<String>();
	    // Replaced on each call and seeded with "---" for no status. Statuses are then gathered
	    // from the root process, not only the given one.
	    statusLabelPathMap = new HashMap<String, WorkflowObjectId>();
	    statusLabelPathMap.put( "---", null);
		ProcessMediationPickerListener.addStatuses(rootProcess, mapper, processMediationMap, statusLabelPathMap);		  
	    // The TreeSet sorts the paths for display, "---" included.
	    treeSet.addAll(statusLabelPathMap.keySet());
		dialog.setStatuses(treeSet);
	}
	
	/**
	 * Get all operands associated with the given process and add 
	 * them to the dialog display.
	 * 
	 * @param processId - the ID of the process
	 */
	private void addOperandSources(WorkflowObjectId processId)
	{
		// Nothing changes for a null or unknown process, so operandLabelPathMap may stay null.
		if ( null == processId )
		{
			return;
		}

		Map processMediationMap = drawingMediator.getProcessMediationMap();
		com.ralnoro.workflow.engine.mediation.Process process = ProcessMediation.getProcess(processId, processMediationMap);
		
		if ( null == process )
		{
			return;
		}

		ProcessTree tree = studioFrameListener.getTree();
		DefaultMutableTreeNode rootNode = tree.getRootNode();
		com.ralnoro.workflow.engine.mediation.Process rootProcess = (com.ralnoro.workflow.engine.mediation.Process) rootNode.getUserObject(); 
	    ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(processMediationMap);
	    TreeSet<String> treeSet = new TreeSet<String>();
	    // Replaced on each call and seeded with "---". Operands are gathered from the root process
	    // with the same " " selection that constructLabelPath's short form uses.
	    operandLabelPathMap = new HashMap<String, WorkflowObjectId>();
	    operandLabelPathMap.put( "---", null);
		ProcessMediationPickerListener.addOperands(rootProcess, mapper, processMediationMap, operandLabelPathMap, " ");		  
	    treeSet.addAll(operandLabelPathMap.keySet());
		dialog.setOperandSources(treeSet);
	}
	
	/**
	 * Handle changing the event name from the combo box.
	 */
	private void doEventNameChanged()
	{
		if ( null == dialog )
			return;
		
		String eventName = dialog.getEventName();
		// Status events show only the status picker, timer events only the timer, and operand
		// updates only the operand picker. Any other event hides all three. Changes to the policy
		// here take effect at once, before OK is pressed.
		if ( eventName.equals(STATUS_ADDITION) ||
			 eventName.equals(STATUS_REMOVAL) )
		{
			dialog.showStatusSource();
			dialog.hideTimerSource();
			dialog.hideOperandSource();
			policy.setTimer(null);
		}
		else if ( eventName.equals(TIMER_EVENT) )
		{
			dialog.setSelectedStatus("---");
			dialog.hideOperandSource();
			dialog.hideStatusSource();
			dialog.showTimerSource();
			policy.setStatusSource(null);
			// A fresh timer with a default schedule of "+30m" is set for each switch to the timer
			// event.
			dialog.setTimer(new StudioTimerSpec());
			dialog.setScheduleExpression("+30m");
		}
		else if ( eventName.equals(OPERAND_UPDATED) )
		{
			dialog.hideStatusSource();
			policy.setTimer(null);
			dialog.hideTimerSource();
			dialog.showOperandSource();
		}
		else
		{
			dialog.hideStatusSource();
			dialog.hideTimerSource();
			dialog.hideOperandSource();
			dialog.setSelectedStatus("---");
			policy.setStatusSource(null);
			policy.setTimer(null);
		}
	}
	
	/**
	 * Handle changing the policy type from the combo box.
	 */
	private void doPolicyTypeChanged()
	{
		if ( null == dialog )
			return;
		
		String policyType = dialog.getPolicyType();
		
		// The template's description is shown first. The policy's own description replaces it only
		// when the selected type is the policy's stored type.
		dialog.setDescription(ResourceLoader.getPolicy(policyType).getDescription());
		
		if ( null != policy.getDescription() &&
		     policyType.equals(policy.getPolicyType()) )
		{
			dialog.setDescription(policy.getDescription());
		}
		
		// show the parameters of the selected policy type
		dialog.showParameterPanel(policyType);
		// For the two web service types, web parameters are removed after the panel for the type
		// has been loaded.
		if( policyType.equals("InvokeRESTWebService") ||
				policyType.equals("InvokeWebService") ){
			dialog.removeWebParameters();
		}
	}
	
	/**
	 * Set the default policy label name.
	 */
	private void doSetDefaultName()
	{
		if ( null == dialog )
			return;
		
		// Set the default policy name for the select event
		String label = StringUtils.trimToEmpty(dialog.getLabel());
		// Only an empty label, or one containing "->" like a generated name, is replaced. A typed
		// label is kept.
		if (0 == label.length() || label.indexOf("->")>-1)
		{
			int intPolicyNameCounter = 0;
			
			String eventName = dialog.getEventName();
			String policyType = dialog.getPolicyType();
			// Only the starting buffer size. The name can grow past it.
			int capacity = 2 + eventName.length() + policyType.length();
			StringBuilder strComposedName = new StringBuilder(capacity);
			String policyDisplayName = dialog.getPolicyTypesMap().get(policyType);
			
			// The name is "<event display name>-><policy type display name>", both taken from the
			// dialog's lookup maps.
			strComposedName.append(dialog.getEvents().get(eventName)).
			                append("->").
			                append(policyDisplayName);
			
			boolean policyNameFound = true;
			
			// Tries the plain name, then appends 0, 1, 2… until it is free. For example, if "A->B"
			// and "A->B0" are taken, the label becomes "A->B1".
			while(policyNameFound)
			{
				policyNameFound = processHasPolicyName(strComposedName.toString());
				
				if (policyNameFound)
				{
					strComposedName = new StringBuilder(capacity + 1).
					                      append(dialog.getEvents().get(eventName)).
					                      append("->").
					                      append(policyDisplayName).
					                      append(String.valueOf(intPolicyNameCounter));
					
					intPolicyNameCounter++;
				}
				else
				{
					break;
				}
			}
			
			dialog.setLabel(strComposedName.toString());
		}
	}
	
	/**
	 * Test if a policy with the given name exists for this drawing.
	 * 
	 * @param strName - the name of the policy to be tested
	 * @return true if a policy already has this name, false if the name is not used
	 */
	private boolean processHasPolicyName(String strName)
	{
		// Always false in details mode.
		if (null != drawingMediator)
        {
			if (dialog.getIsNew())
			{
				// For a new policy the process comes from its stored id, or else from the parent
				// of the selected policies node.
				DefaultMutableTreeNode policiesNode = processTree.getSelectedNode();
				DefaultMutableTreeNode processNode = (DefaultMutableTreeNode) policiesNode.getParent();
				Map processMediationMap = drawingMediator.getProcessMediationMap();

				com.ralnoro.workflow.engine.mediation.Process process = null;
				if(null != policy.getProcess())
					process = (com.ralnoro.workflow.engine.mediation.Process) processMediationMap.get(policy.getProcess());
				else
					process = (com.ralnoro.workflow.engine.mediation.Process)processNode.getUserObject();
				
				if ( ProcessMediation.containsPolicy(process,
												 	policy, 
												 	strName, 
												 	processMediationMap) ) 
				{
					return true;
				}
			}
			else	// When editing, use the existing parent process to match the policy.
			{
				// When editing, the policy on the selected node, and the process it records, are
				// used for the check.
				Map processMediationMap = drawingMediator.getProcessMediationMap();
				DefaultMutableTreeNode policyNode = processTree.getSelectedNode();
				Policy containsPolicy = (Policy) policyNode.getUserObject(); 
				WorkflowObjectId ridProcess = containsPolicy.getProcess();
				com.ralnoro.workflow.engine.mediation.Process process = (com.ralnoro.workflow.engine.mediation.Process) processMediationMap.get(ridProcess);
				
				if ( ProcessMediation.containsPolicy(process,
						containsPolicy, strName, processMediationMap)  )
				{
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Get a reference to the edit policy dialog object.
	 * 
	 * @return the EditPolicyDialog object
	 */
	public EditPolicyDialog getEditPolicyDialog()
	{
		return dialog;
	}
	
	/**
	 * Test if PMO is available for editing data.
	 * 
	 * @return true if PMO is available, false if PMO cannot be accessed
	 */
	public boolean isPmoAccessible()
	{
		// True exactly when a drawing mediator is present, meaning a drawing is open.
		if ( null == drawingMediator )
			return false;
		
		return true;
	}
	
	/**
	 * Rebuilds labelPathMap from the root process. Matching of Process, Status and Operand ignores
	 * case, and any other data type lists policies. objectTypeSelection is used only for operands.
	 */
	private void constructLabelPath(String dataType, String objectTypeSelection)
	{
		ProcessTree tree = this.studioFrameListener.getTree();
		DrawingMediator drawMediator = tree.getDrawingMediator();
		ProcessNavigator navigator = drawMediator.getProcessNavigator();
		DefaultMutableTreeNode rootNode = tree.getRootNode();
		com.ralnoro.workflow.engine.mediation.Process rootProcess = (com.ralnoro.workflow.engine.mediation.Process) rootNode.getUserObject(); 
	    Map map = drawMediator.getProcessMediationMap();
		ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(map);
		labelPathMap = new TreeMap<String, WorkflowObjectId>();
		
		if ( dataType.equalsIgnoreCase("Process") ) 
		{
			ProcessMediationPickerListener.addProcesses(rootProcess, mapper, navigator, labelPathMap);
		}
		else if ( dataType.equalsIgnoreCase("Status") ) 
		{
			ProcessMediationPickerListener.addStatuses(rootProcess, mapper, map, labelPathMap);
		} 
		else if ( dataType.equalsIgnoreCase("Operand") )
		{
			ProcessMediationPickerListener.addOperands(rootProcess, mapper, map, labelPathMap, objectTypeSelection);
		} 
		else
		{
			ProcessMediationPickerListener.addPolicies(rootProcess, mapper, map, labelPathMap);
		}			
	}

	private void constructLabelPath(String dataType)
	{
		// Uses " " as the operand selection, the same value addOperandSources passes.
		constructLabelPath(dataType, " ");
	}

	public StudioPolicy getPolicyForEdit()
	{
		// Null until the first showDialog call.
		return policy;
	}

	public ProcessTree getProcessTree()
	{
		// Null in details mode.
		return processTree;
	}

	public Set<String> getDataObjects(String objectTypeSelection)
	{
		// The returned key set belongs to the map built by this call. A later rebuild assigns a
		// new map, so a set returned earlier does not change.
		constructLabelPath("Operand", objectTypeSelection);
		return labelPathMap.keySet();
	}
	
	public Set<String> getDataObjects()
	{
		// Same as the one-argument form, with the default " " selection.
		constructLabelPath("Operand");
		return labelPathMap.keySet();
	}
}
