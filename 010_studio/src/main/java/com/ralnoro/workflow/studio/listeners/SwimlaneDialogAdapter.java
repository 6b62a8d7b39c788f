package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.studio.PolicyParameterBean;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Validation;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.drawing.util.SwimLaneManager;
import com.ralnoro.workflow.studio.graphics.EditSwimlaneDialog;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.server.ServerMediator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;

/**
 * Drives the swimlane editor dialog, which applies either a fixed ACE or a policy bound to a
 * process operand, pushing the change onto every activity in the lane.
 */
public class SwimlaneDialogAdapter implements ActionListener {

    private EditSwimlaneDialog dialog;

    private SwimLaneFig        swimlane;

    private StudioPolicy       currentPolicy;

    private TreeMap<String, Serializable> operandLabelPathMap;

    private Map				   processMediationMap;

	private ProcessTree		   processTree;

	private boolean            swimlaneIsInClipboard = false;

	private ServerMediator 	   serverMediator;
	
    /**
     * The dialog is built once and reused on every showDialog call.
     */
    public SwimlaneDialogAdapter() {
        dialog = new EditSwimlaneDialog(StudioFrameListener.getFrame(), true, this);
    }

    /**
     * Listens for Swimlane Editor actions.
     */
    public void actionPerformed(ActionEvent e) {

        String actionCmd = e.getActionCommand();

        if ("OK".equals(actionCmd)) {
            doOK();
        }
        else if ("useOperand".equals(actionCmd)) {
            // enable/disable operand chooser
            boolean isUsingOperand = dialog.getIsUsingOperand();
            dialog.setEnableOperandChooser(isUsingOperand);
            updateName();
        }
        else if ("CANCEL".equals(actionCmd)) {
            // close and do nothing.
            dialog.dispose();
        }
        else if ("operandLabelPathChanged".equals(actionCmd)) {
            updateName();
        }
    }

    /**
     * Updates the name field based on the selection of operand. Called by
     * argument's name or argument label combobox changed event.
     */
    private void updateName() {
        // A label path such as "a/b/Owner" yields the name "@Owner"; a path without "/" is used
        // whole, because lastIndexOf gives -1.
        if (dialog.getIsUsingOperand()) {
            String operandName = dialog.getSelectedOperandLabelPath();
            int index = operandName.lastIndexOf("/");
            operandName = operandName.substring(index + 1);
            dialog.setNameValue("@" + operandName);
        }
    }

    /**
     * update the operand list.
     */
    private void updateOperandList() {

    	// we don't know what type of operand this is w/in the clipboard
    	if (swimlaneIsInClipboard) {
    		return;
    	}
        String type = dialog.getTypeValue().trim();

        // The map is re-keyed by path so the chooser is ordered by label path.
        TreeMap sortedMap = new TreeMap();
        TreeMap treeMap = operandLabelPathMap;
        Iterator iter = treeMap.values().iterator();
        LabelPath labelPath = null;
        while (iter.hasNext()) {
            labelPath = (LabelPath) iter.next();
            sortedMap.put(labelPath.getPath(), labelPath);
        }
        // An empty list is reported only when the user asked for an operand; the chooser is then
        // left unchanged.
        if (sortedMap.isEmpty() && dialog.getIsUsingOperand()) {
            JOptionPane.showMessageDialog(dialog, RB.formatString("UnableToFindPMOType.fmt", type),
                    RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        dialog.setOperands(sortedMap);

    }

    /**
     * Shows the dialog.
     */
    public void showDialog(Map processMediationMap, SwimLaneFig slf, ProcessTree tree) {

        swimlane = slf;
        currentPolicy = swimlane.getPolicy();
        processTree = tree;
        this.processMediationMap = processMediationMap;
        
        // get list of operands from process mediation map
        WorkflowObjectId operandId = null;
        LabelPath labelPath = null;
        // Rebuilt on each showing so operands from an earlier process do not carry over; operands
        // without a label path are skipped.
        operandLabelPathMap = new TreeMap<String, Serializable>();
        Iterator iter = processMediationMap.values().iterator();
        while (iter.hasNext()) {
	        
            Object obj = iter.next();
	        if (obj instanceof StudioOperand) {
	            // build label path for the operand
                operandId = new WorkflowObjectId(((Operand) obj).getId());
	            labelPath=ProcessMediation.getLabelPath(operandId, processMediationMap);
                if (null != labelPath) {
                    ((TreeMap) operandLabelPathMap).put(labelPath.getPath(), labelPath);
                }	            
	        }
	    }

        // With no operands at all, the operand option is disabled.
        if (operandLabelPathMap.isEmpty()) {
             dialog.setEnableUseOperand(false);
        } else {
             dialog.setEnableUseOperand(true);
        }

        // update operand chooser
        dialog.setOperands(operandLabelPathMap);
	    
	    // initialize dialog
	    initDialog();
	    // The dialog is modal, so this call blocks until OK or Cancel disposes it.
	    dialog.setVisible(true);	    
    }
    
    /**
     * Initializes sets dialog values for existing Swimlane.
     *  
     */
    private void initDialog() {

        ACE ace = swimlane.getACE();
        // A lane without an ACE starts from a default entry, so the fields below always have
        // values.
        if (null == ace) {
            // create a default
            ace = new ACE(3, "admin", "User");
        }

        // User:/Subject_name/, Group:/Subject_name/ or Role:/Subject_name/
        int type = ace.getType();
        String value = "";
        Map aclTypes = ResourceLoader.getACLTypesMap();
        Iterator iter = aclTypes.keySet().iterator();
        // Reverse lookup of the ACL type name from its number; value stays "" if the number has no
        // entry.
        while (iter.hasNext()) {
            String key = (String) iter.next();
            if (aclTypes.get(key).equals(type)) {
                value = key;
                break;
            }
        }
        dialog.setTypeValue(value);

        // The values in the ACL are not initially used
        dialog.setNameValue(swimlane.getLabel());
        dialog.setRole(ace.getRole());

        // enable/disable operand chooser based on whether the swimlane is using the policy or ACE.
        boolean usesPolicy = swimlane.getUsePolicy();
        dialog.checkEnableOperandChooser(usesPolicy);
        dialog.setEnableOperandChooser(usesPolicy);

        // set value of operandlabelpath axis value to the operand for the
        // swimlane.
        if (usesPolicy && !operandLabelPathMap.isEmpty() || 
        		swimlaneIsInClipboard && usesPolicy) {
            // redraw operand chooser
            updateOperandList();

            currentPolicy = swimlane.getPolicy();
            PolicyParameterBean bean = currentPolicy.getParameters().get("Name");
            
            
	        String operandLabelPath = "";
	        
        	// get the operand being used by the policy. 
        	
        	if (!swimlaneIsInClipboard)
        	{
    	        WorkflowObjectId operandId = bean.getProcessMediationObjectId();
    	        // build LabelPaths for each operand in the process
    	        ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(processMediationMap);
    	        
    	        LabelPath lp = ProcessMediation.getLabelPath(operandId, mapper);
    	        // This assumes the policy's operand still resolves; a null label path would throw
    	        // here.
    	        operandLabelPath = lp.getPath();
        	}
        	else if (swimlaneIsInClipboard)
        	{
        		// value is the labelpath
        		operandLabelPath = bean.getValue();
        		
        		// update the combo axis value
        		operandLabelPathMap = new TreeMap<String, Serializable>();
        		// The value is only a placeholder; in clipboard mode the map serves just to fill
        		// the locked chooser.
        		operandLabelPathMap.put(operandLabelPath, "");
        		
        		// we won't be changing the operands inside the clipboard
        		//   display it, then lock it
                dialog.setOperands(operandLabelPathMap);
                dialog.setEnableOperandChooser(false);
        	}
            dialog.setSelectedOperandLabelPath(operandLabelPath);
            updateName();
        }

    }

    /**
     * Action for clicking OK button.
     */
    private void doOK() {
        // The ACE is rebuilt before anything else, so even clipboard lanes and the policy branch
        // keep the edited type, name and role.
        rebuildSwimlaneACE();
        if (swimlaneIsInClipboard) {
        	dialog.dispose();
        	return;
        }
        // check for use of operand vs. use of ACE, if changed involve some
        // work.
        boolean isOriginallyUsingACE = !swimlane.getUsePolicy();
        // The policy branch also needs a non-empty mediation map; otherwise the lane falls back to
        // ACE mode even when the operand box is ticked.
        if (dialog.getIsUsingOperand() && !processMediationMap.isEmpty())  {
            
            swimlane.setUsePolicy(true);
            rebuildSwimlanePolicy();
            
            // remove and update policies for each activity.
            Enumeration<ProcessFig> activities = swimlane.getActivities();
            while (activities.hasMoreElements()) {
                ProcessFig fig = activities.nextElement();
                // Each activity's old policy is removed before the rebuilt one is applied, and the
                // lane's ACL entries are dropped since the policy now governs access.
                SwimLaneManager.removeStudioPolicy(processTree, fig, swimlane);
                SwimLaneManager.updatePolicy(processTree, swimlane, fig);
                SwimLaneManager.removeSwimLaneACL(fig, swimlane);
            }
        }
        else {
            // use the ACE instead of a policy
            swimlane.setUsePolicy(false);
            // update access control lists for each activity.
            Enumeration<ProcessFig> activities = swimlane.getActivities();
            while (activities.hasMoreElements()) {
                ProcessFig fig = activities.nextElement();
                // Policies are removed only when the lane used a policy before; a lane that stayed
                // in ACE mode has none to remove.
                if (!isOriginallyUsingACE)
                    SwimLaneManager.removeStudioPolicy(processTree, fig, swimlane);
                SwimLaneManager.updateAcl(processTree, swimlane, fig);
            }

        }
        // change the swimlane's name
        String name = StringUtils.trimToEmpty(dialog.getNameValue());
        ServerMediator mediator = getServerMediator();
        // The dialog stays open on "<" or "&", but the lane and its activities are already updated
        // at this point.
        if(-1 != name.indexOf("<") ||-1 != name.indexOf("&") ){
            JOptionPane.showMessageDialog(dialog, RB.getString("dialog.userGroupRole.illegal.charactor.txt"), 
                    RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);
        }else{
            //Validation OMR address: only when it is connected and using ACE
            if(mediator.isLoggedIn() && !dialog.getIsUsingOperand()){
            	String type=dialog.getTypeValue();
            	boolean isOMR=Validation.validateACL(name, type, mediator);
            	if(!isOMR){
                    JOptionPane.showMessageDialog(dialog, RB.getString("dialog.validation.swimlane.invalidOMR.txt"), 
                            RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.WARNING_MESSAGE);
            	}
            }
            if(!mediator.isLoggedIn() && "".equals(name)){
                JOptionPane.showMessageDialog(dialog, RB.getString("dialog.validation.swimlane.emptyIdentity.txt"), 
                        RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.WARNING_MESSAGE);
            }
            // mark the drawing as changed
            StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
            
            dialog.dispose();
        }

    }

    /**
     * Builds Swimlane ACE from Dialog values. If swimlanes ACE has changed,
     * corresponding policy's ACE must be updated also.
     *  
     */
    private void rebuildSwimlaneACE() {
        // change the access control list
        String value = dialog.getTypeValue();
        Map aclTypes = ResourceLoader.getACLTypesMap();
        // Throws if the selected type name has no entry in the ACL types map.
        int aclType = ((Integer) aclTypes.get(value)).intValue();
        String name = dialog.getNameValue();
        ACE newACE = new ACE(aclType, name, dialog.getRole());
        ACE oldACE = swimlane.getACE();
        // If ACE has changed, remove the swimlane's ACLs from its activities.
        if (null != oldACE && !newACE.equalsIgnoreNull(oldACE)) {
            Enumeration<ProcessFig> activities = swimlane.getActivities();
            while (activities.hasMoreElements()) {
                ProcessFig fig = activities.nextElement();
                SwimLaneManager.removeSwimLaneACL(fig, swimlane);
            }
        }
        swimlane.setAce(newACE);
        swimlane.setSwimlaneName(name);
        swimlane.damage();
    }

    /**
     * Rewrites the current policy's Role, Type, Name and Process parameters from the dialog, then
     * re-serializes it. Needs a selected operand present in operandLabelPathMap.
     */
    private void rebuildSwimlanePolicy() {
        // change role
        PolicyParameterBean bean = currentPolicy.getParameters().get("Role");
        bean.setValue(dialog.getRole());
        
        // change type
        bean = currentPolicy.getParameters().get("Type");
        String value = dialog.getTypeValue();
        Map aclTypes = ResourceLoader.getACLTypesMap();
        int aclType = ((Integer) aclTypes.get(value)).intValue();
        bean.setValue(String.valueOf(aclType));
        
        // change argument
        bean = currentPolicy.getParameters().get("Name");
        bean.setDataType("Operand");
        String opLabelPath = dialog.getSelectedOperandLabelPath().trim();
        LabelPath labelPath = (LabelPath) operandLabelPathMap.get(opLabelPath);

        // get operand using LabelPath.
        Operand operand = ProcessMediation.getOperandUsingLabelPath(labelPath, processMediationMap);
       
        // set policy argument to point at new operand; get new operand's id.
        WorkflowObjectId operandId = new WorkflowObjectId(operand.getId());
        // set policy argument to point at new operand.
        bean.setProcessMediationObjectId(operandId);
        // add LabelPath to parameter value.
        bean.setValue(labelPath.toString());

        // Change process
        bean = currentPolicy.getParameters().get("Process");
        // Don't create a new Studio policy. Just set the same processId.
        WorkflowObjectId processId = currentPolicy.getProcess();
        // The process id is reused so the policy stays tied to the same process and is not
        // replaced.
        bean.setProcessMediationObjectId(processId);
        // Serialize the parameters to the metadataString
        StudioPolicy.buildMetaDataString(currentPolicy, processMediationMap);
        // update current policy label, description
        currentPolicy.setLabel("@" + operand.getLabel());
        // update swimlane label; notify swimlane of change.
        swimlane.setSwimlaneName("@" + operand.getLabel());
        // This must follow setSwimlaneName so the description uses the new "@" label.
        currentPolicy.setDescription("SwimLanePolicy for " + swimlane.getLabel());
        swimlane.damage();
       
    }

    /**
     * Returns true if swimlane has an ACE; false otherwise.
     *  
     */
    public boolean swimlaneHasACE() {
        return (null != swimlane.getACE());
    }
    
    /**
     * Sets the flag indicating we're editing a swimlane from the clipboard panel
     */
    public void setClipboardEditingMode(boolean isInClipboardMode) {
    	swimlaneIsInClipboard = isInClipboardMode;
    }
    
    /**
     * Looked up lazily and cached for the adapter's lifetime.
     */
    public ServerMediator getServerMediator(){
        if(null == serverMediator){
           serverMediator = StudioGlobals.getStudioFrameListener().getServerMediator();
        }
        return serverMediator;
    }
}
