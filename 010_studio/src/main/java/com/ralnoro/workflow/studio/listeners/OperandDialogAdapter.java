package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.svcs.labeledentity.client.LabeledEntity;
import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.graphics.AttributesDialog;
import com.ralnoro.workflow.studio.graphics.EditOperandDialog;
import com.ralnoro.workflow.studio.graphics.LabeledEntityDialog;
import com.ralnoro.workflow.studio.graphics.ProcessMediationPickerDialog;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.operand.OperandPanel;
import com.ralnoro.workflow.studio.operand.OperandPanelDate;
import com.ralnoro.workflow.studio.operand.OperandPanelEmail;
import com.ralnoro.workflow.studio.operand.OperandPanelItemList;
import com.ralnoro.workflow.studio.operand.OperandPanelLongText;
import com.ralnoro.workflow.studio.operand.OperandPanelNumber;
import com.ralnoro.workflow.studio.operand.OperandPanelShortText;
import com.ralnoro.workflow.studio.operand.OperandPanelURL;
import com.ralnoro.workflow.studio.operand.OperandPanelXMLObject;
import com.ralnoro.workflow.util.ObjectDereferencingException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Logger;

public class OperandDialogAdapter implements ActionListener {
	
	private static Logger logger = Logger.getLogger(OperandDialogAdapter.class);
	
	private StudioOperand operand;   
	private EditOperandDialog dialog;
	private DrawingMediator drawingMediator;
	private ProcessTree processTree; 
	private ProcessMediationPickerDialog dataPicker;	
	private Map<String,LabelPath> map_pathTolabelPath = null;

	private static Set<String> predefinedOperandsTypes = new TreeSet<String>();
	
	public OperandDialogAdapter() {
		dialog = new EditOperandDialog (StudioFrameListener.getFrame(), true, this);
		dialog.setTitle(RB.getString("operandDialog.title.txt"));
	}
	
	@Override
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        if("OK".equals(actionCommand)) doButtonOKAction();
        if("editObjectAttributes".equals(actionCommand)) doAttributesAction();
        if("labeledEntity_name".equals(actionCommand)) doLabeledEntityAction("name", dialog.getLabel());
        if("labeledEntity_desc".equals(actionCommand)) doLabeledEntityAction("description", dialog.getDescription());
    }

	/**
	 * Show the dialog pulling data from the given operand.
	 * The operand is returned by getOperand().
	 * @param studioOp
	 *   The operand with which to initialize the dialog.
	 * @param drawMediator
	 * @param procTree
	 * @param isNew
	 */
	public void showDialog(StudioOperand studioOp, DrawingMediator drawMediator, ProcessTree procTree, boolean isNew){
		this.operand = studioOp;
		this.drawingMediator = drawMediator;
		this.processTree = procTree;
		this.dataPicker = null;

		dialog.setIsNew(isNew);

		// The listener is detached while the data type is set programmatically, so the combo box
		// change does not come back into actionPerformed as a user action; it is reattached right
		// after.
		dialog.getOperandTypeComboBox().removeActionListener(this);
		dialog.setDataType(studioOp.getDataType());
		dialog.getOperandTypeComboBox().addActionListener(this);

		String operandType;
		if (!isNew){
			dialog.setTitle(RB.getString("operandDialog.title.txt"));
			dialog.setLabel(studioOp.getLabel());
			dialog.setDescription(studioOp.getDescription());
			dialog.setValue(studioOp);
			operandType = studioOp.getDataType();    		
			if (!getPredefinedOperands().contains(operandType)) {
				String msg = RB.formatString("NoOperandDataType1.fmt", operandType, StudioOperand.DEFAULT_DATATYPE);
				int result = JOptionPane.showConfirmDialog(StudioFrameListener.getFrame(), msg, RB.getString("UnableToLoadOperandDataType.window.title.txt"), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
				logger.error("Missing operand data type definition for \'" + operandType + "\'.");
				// Choosing No leaves the operand untouched and the dialog hidden. Choosing Yes
				// replaces the unknown type with the default and marks the drawing as needing a
				// save, because the operand itself has been changed.
				if(JOptionPane.NO_OPTION == result) return;	//Don't show this dialog
				studioOp.setDataType(StudioOperand.DEFAULT_DATATYPE);
				StudioFrameListener.currentDrawingPanel.setShouldSave(true);
			}
		} else {  // Default settings for a new operand
			dialog.setTitle(RB.getString("newOperandDialog.title.txt"));
			dialog.setLabel(RB.getString("operandDialog.default.data.object.label.txt"));
			studioOp.setDataType(StudioOperand.DEFAULT_DATATYPE);
			dialog.setDescription("");
			dialog.highlightLabelField();
		}

		// Get process information from the provided operand
		WorkflowObjectId processId = studioOp.getProcess();
		if (null==processId) {
			// Fall back to the process owning the selected tree node.
			DefaultMutableTreeNode operandsNode = procTree.getSelectedNode();    	
			// The selected node is taken to be the operands folder whose parent holds the Process;
			// any other selection shape fails on the cast or on a null parent.
			DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)operandsNode.getParent();
			processId = new WorkflowObjectId(((Process)processNode.getUserObject()).getId());
		}

		// Get a map of the ancestor processes and put it in the dialog.
		map_pathTolabelPath = new LinkedHashMap<String,LabelPath>();
		// With depth -1 the associated-process list offers exactly one choice, the process
		// resolved above, so a new operand can only be added to that process.
		getAncestorProcesses(processId, map_pathTolabelPath, -1);
		dialog.setAssociatedProcessesList(map_pathTolabelPath.keySet());

		dialog.pack();
		dialog.setLocationRelativeTo(StudioFrameListener.getFrame());   
		dialog.setVisible(true); 
	}

	/**
	 * Show the dialog pulling data from the given operand.
	 * This dialog retrieves information from the dataObjectPicker.
	 * The operand is returned by getOperand().
	 * Once OK is selected, a new value is added to the dataObjectPicker list and selected.
	 * @param studioOp The operand with which to initialize the dialog.
	 * @param isNew
	 * @param dataObjectPicker
	 */
	public void showDialog(StudioOperand studioOp, DrawingMediator drawMediator, ProcessTree procTree, boolean isNew, ProcessMediationPickerDialog dataObjectPicker){
		this.operand = studioOp;
		this.drawingMediator = drawMediator;
		this.processTree = procTree;
		this.dataPicker = dataObjectPicker;

		dialog.setIsNew(isNew);

		dialog.getOperandTypeComboBox().removeActionListener(this);
		dialog.setDataType(studioOp.getDataType());
		dialog.getOperandTypeComboBox().addActionListener(this);
    	
		String operandType;
		if (!isNew) {
			dialog.setTitle(RB.getString("operandDialog.title.txt"));
			dialog.setLabel(studioOp.getLabel());
			dialog.setDescription(studioOp.getDescription());
			dialog.setValue(studioOp);
			operandType = studioOp.getDataType();    		
			if (!getPredefinedOperands().contains(operandType)) {
				String msg = RB.formatString("NoOperandDataType1.fmt", operandType, StudioOperand.DEFAULT_DATATYPE);
				int result = JOptionPane.showConfirmDialog(StudioFrameListener.getFrame(), msg, RB.getString("UnableToLoadOperandDataType.window.title.txt"), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
				logger.error("Missing operand data type definition for '" + operandType + "'.");
				if(JOptionPane.NO_OPTION == result) return;	//Don't show this dialog
				studioOp.setDataType(StudioOperand.DEFAULT_DATATYPE);
				StudioFrameListener.currentDrawingPanel.setShouldSave(true);
			}
		} else {
			// Default settings for a new operand
			dialog.setTitle(RB.getString("newOperandDialog.title.txt"));
			dialog.setLabel(RB.getString("operandDialog.default.data.object.label.txt"));
			studioOp.setDataType(StudioOperand.DEFAULT_DATATYPE);
			dialog.setDescription("");
			dialog.highlightLabelField();
		}

		// Get process information from the provided operand
		WorkflowObjectId processId = studioOp.getProcess();
		// The selected node may be the process itself, its operands folder, or a node one level
		// deeper, so the code climbs at most two levels to reach a Process.
		if (null==processId) {
			// Fall back to the process of the selected tree node or of its ancestors.
			DefaultMutableTreeNode operandsNode = procTree.getSelectedNode();    	
			DefaultMutableTreeNode processNode;
			if(operandsNode.getUserObject() instanceof Process){
				processNode = operandsNode;
			} else {
				processNode = (DefaultMutableTreeNode)operandsNode.getParent();
			}
			
			if (null != processNode){
				if(processNode.getUserObject() instanceof Process){
					processId = new WorkflowObjectId(((Process)processNode.getUserObject()).getId());
				} else {
					processNode = (DefaultMutableTreeNode)processNode.getParent();
					processId = new WorkflowObjectId(((Process)processNode.getUserObject()).getId());
				}
			} else {
				// A null parent means the selected node is the tree root, whose user object is
				// assumed to be the Process.
				processId = new WorkflowObjectId(((Process)operandsNode.getUserObject()).getId());
			}
		}

		// Get a map of the ancestor processes and put it in the dialog.
		map_pathTolabelPath = new LinkedHashMap<String,LabelPath>();
		getAncestorProcesses(processId, map_pathTolabelPath, -1);
		dialog.setAssociatedProcessesList(map_pathTolabelPath.keySet());

		dialog.pack();
		dialog.setLocationRelativeTo(StudioFrameListener.getFrame());   
		dialog.setVisible(true); 
	}


	protected void showDialog(StudioOperand op){
		this.operand = op;
		this.drawingMediator = null;
		this.processTree = null;
		this.dataPicker = null;
		dialog.setLabel(op.getLabel());
		dialog.setDescription(op.getDescription());
		dialog.setIsNew(false);
		// Passing null hides the associated-process field. No process tree is kept in this
		// variant, so OK takes the branch that only relabels the operand.
		dialog.setAssociatedProcessesList(null); // Determines whether the Associated Process field is visible or not.
		dialog.getOperandTypeComboBox().removeActionListener(this);
		dialog.setDataType(op.getDataType());
		dialog.getOperandTypeComboBox().addActionListener(this);
		dialog.setValue(op);
		dialog.setLocationRelativeTo(StudioFrameListener.getFrame());
		dialog.disableLocalizationButtons();
		dialog.setVisible(true);
	}

	////////////////////////////////////////////////////////////////

	private void doButtonOKAction() {
		String label = dialog.getLabel();

		String error = ProcessMediation.isValidLabel(label);
		if(null != error) {
			JOptionPane.showMessageDialog(dialog, error, RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Labels may not start with the operand prefix.
		if(0 == label.indexOf(StudioPolicy.OPERAND_PREFIX)){
			JOptionPane.showMessageDialog(dialog, RB.getString("LabelBeginRestriction.txt"), RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(!isValidDataObjectName(label)){
			JOptionPane.showMessageDialog(dialog, RB.getString("operandDialog.hasBadCharacters.txt"), RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Reserved labels are matched in upper case, so "abc", "Abc" and "ABC" all count as the
		// same reserved name.
		if(Constants.DATA_OBJECT_RESERVED_LABELS.contains(label.toUpperCase())){
			JOptionPane.showMessageDialog(dialog, RB.getString("operandDialog.reservedName.txt"), RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		if(!dialog.isValueAcceptable(label)) return;
		
		// processTree is non-null only when one of the public showDialog variants set it. A null
		// value means the operand is edited in place without any tree or process bookkeeping.
		if (null != processTree) {  // not null if a showDialog variant with a process tree was used.
			
			Map<?,?> processMediationMap = drawingMediator.getProcessMediationMap();
			// Before completing the action of editing or adding an operand,
			//   check for duplicate operand names in the process the operand
			//   will belong to.
			if(dialog.getIsNew()){ // Adding a new operand so set the associated process from the dropdown box

				String processPath = dialog.getAssociatedProcess();   

				// Look up the selected associated process in the pathToProcess map
				//   to get the LabelPath for the process full path to root.
				LabelPath lp_process = map_pathTolabelPath.get(processPath);

				// Using the full path LabelPath object get the process object from the processMediationMap
				Process process = ProcessMediation.getProcessUsingLabelPath(lp_process, drawingMediator.getProcessMediationMap()); 

				// Before continuing check to make sure this operand does not already exist in the selected process
				if(ProcessMediation.containsOperand(process, operand, label, processMediationMap)){
					String msg = RB.formatString("LabelAlreadyExistsError.fmt", Constants.OPERAND_TXT_LOCALIZED, label);
					JOptionPane.showMessageDialog(dialog, msg, RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
					return;
				}

				operand.setLabel(label);

				// Add operand to admin model
				DefaultTreeModel treeModel = (DefaultTreeModel)processTree.getModel();
				DefaultMutableTreeNode processNode = drawingMediator.getProcessTree().getTreeNodeForProcess(process);
				// Child 0 of a process node is assumed to be its operands folder; a sorted insert
				// keeps the operands in label order in the tree.
				DefaultMutableTreeNode operandsNode = (DefaultMutableTreeNode)processNode.getChildAt(ProcessTree.OPERANDS_NODE);
				ProcessTree.doSortedTreeInsert(treeModel, operandsNode, new DefaultMutableTreeNode(operand));

				// The link is recorded both ways, process to operand and operand to process,
				// before the operand enters the mediation map, so lookups by id can find it from
				// either side.
				process.addOperand(new WorkflowObjectId(operand.getId()));
				operand.setProcess(new WorkflowObjectId(process.getId()));
				drawingMediator.addToProcessMediationMap(operand);
			} else {  // dialog.getIsNew() == false
				// Need to check to see if operand label to be added is already present
				// in the process of the selected operand
				DefaultMutableTreeNode operandNode = processTree.getSelectedNode();
				// The selected operand node sits under the operands folder, which sits under the
				// process node, so two getParent calls reach the Process.
				DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)operandNode.getParent().getParent();
				Process process = (Process)processNode.getUserObject();

				if(ProcessMediation.containsOperand(process, operand, label, processMediationMap)){
					String msg = RB.formatString("LabelAlreadyExistsError.fmt", Constants.OPERAND_TXT_LOCALIZED, label);
					JOptionPane.showMessageDialog(dialog, msg, RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
					return;
				}

				operand.setLabel(label);
				operandNode.setUserObject(operand);
				((DefaultTreeModel)processTree.getModel()).nodeChanged(operandNode);
			}
		} else {  // processTree is null then the method showDialog(StudioOperand op) was used.
			operand.setLabel(label);
		}
		operand.setDescription(dialog.getDescription()); 
		operand.setDataType(dialog.getDataType());
		
		// The old parameters are dropped before the current panel writes the type-specific data,
		// so none survive from a data type the user switched away from.
		operand.removeAttribute("operandParameters");
		// do a setTypeSpecificOperandData and call setDefaultValue in order to populate the operand metadata
		OperandPanel currentPanel = (OperandPanel)dialog.getCurrentProperitesPanel();
		currentPanel.setTypeSpecificOperandData(operand);   // Sets the type/subtype metadata on the operand.
		currentPanel.setDefaultValue();   // Sets the default value metadata on the operand.

		dialog.setVisible(false);
		dialog.dispose();

		// dataPicker is set only by the picker variant, so this branch runs only after that
		// variant. The picker's list is rebuilt from
		// the whole tree starting at the root process.
		if(null != dataPicker){   // the showDialog variant with a ProcessMediationPickerDialog was used
			DefaultMutableTreeNode rootNode = processTree.getRootNode(); 
			Process rootProcess = (Process)rootNode.getUserObject();
			Map map = drawingMediator.getProcessMediationMap();
			ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(map);
			TreeMap<String,WorkflowObjectId> labelPathMap = new TreeMap<String,WorkflowObjectId>();
			// The add button's action command is passed on as the data type filter; see
			// addOperands for how it is matched.
			addOperands(rootProcess, mapper, map, labelPathMap, dataPicker.btnAdd.getActionCommand()); // store all possible operand label/labelpath combinations in labelPathMap
			dataPicker.addItems(labelPathMap.keySet()); 	  // add the labels to this components JList
			dataPicker.getAdapter().setLabelPathMap(labelPathMap);  // save the map of labels and process/parent process in adapter
			dataPicker.getListRenderer().setListType("Operand");  // set renderer type to Operand
			// The selected item is built as process path + "/" + label, for example "/Main/Sub"
			// and "Amount" give "/Main/Sub/Amount". It must match a key produced by the mapper in
			// labelPathMap.
			dataPicker.setSelectedItem(map_pathTolabelPath.get(dialog.getAssociatedProcess()).getPath() + "/" + label);  // sets current selection to the new operand
			dataPicker.pack();
		}

		StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
	}

	private void doLabeledEntityAction(String component, String currentText) {
		String label = dialog.getLabel();

		// Each component ("name" or "description") has its own attribute key, for example
		// "_SAS_WF_UUID_:name", which links the operand to its labeled entity in the mediator.
		String uuidKey = "_SAS_WF_UUID_:" + component; //key into paired object map for this labeled entity
		String uuid = operand.getAttribute(uuidKey);
		LabeledEntityDialog leDialog = new LabeledEntityDialog(dialog, label, currentText, "name".equals(component) ? operand.getResourceBundleKeyForName() : operand.getResourceBundleKeyForDescription(), null==uuid ? null : drawingMediator.getLabeledEntity(uuid));
		if(0 == leDialog.getCommand()){  // OK
			LabeledEntity labeledEntity = leDialog.getLabeledEntity();
			// A null entity after OK clears the localization: both the operand's UUID attribute
			// and the mediator's entry are removed. A UUID is created only the first time an
			// entity is stored.
			if(null != labeledEntity){
				if(null == uuid){
					uuid = UUID.randomUUID().toString();
					operand.putAttribute(uuidKey, uuid);
				}
				drawingMediator.putLabeledEntity(uuid, labeledEntity);
			} else {
				operand.removeAttribute(uuidKey);
				drawingMediator.getLabeledEntityMap().remove(uuid);
			}
			if("name".equals(component)){
				operand.setResourceBundleKeyForName(leDialog.getResourceBundleKey());
			} else {
				operand.setResourceBundleKeyForDescription(leDialog.getResourceBundleKey());
			}

			StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}
		leDialog.dispose();
	}

	private void doAttributesAction() {
		String label = dialog.getLabel();
		Set<String> keys;
		Map<String,String> attributesMap = new TreeMap<String,String>();
    	
		keys = operand.getAttributes().keySet();
    	
		for(String key: keys){
			attributesMap.put(key, operand.getAttribute(key));
		}
    	
		AttributesDialog attrDialog = new AttributesDialog(dialog, label, attributesMap);
		if(0 == attrDialog.getCommand()){  // OK
			// All attributes are cleared and replaced from the dialog's map, so a key the user
			// deletes in the dialog is removed from the operand.
			operand.clearAttributes();
			attributesMap = attrDialog.getAttributesMap();
			keys = attributesMap.keySet();
			for(String key: keys){
				operand.putAttribute(key, attributesMap.get(key));
			}
			StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}
		attrDialog.dispose();
	}

	public static Set<String> getPredefinedOperands(){
		// The set is filled lazily on first use and shared statically; the emptiness test is the
		// only guard, so concurrent first calls could both fill it.
		if(!predefinedOperandsTypes.isEmpty()){
			return predefinedOperandsTypes;
		}
    	
		predefinedOperandsTypes.add(OperandPanelDate.getOperandType());
		predefinedOperandsTypes.add(OperandPanelEmail.getOperandType());
		predefinedOperandsTypes.add(OperandPanelItemList.getOperandType());
		predefinedOperandsTypes.add(OperandPanelLongText.getOperandType());
		predefinedOperandsTypes.add(OperandPanelNumber.getOperandType());
		predefinedOperandsTypes.add(OperandPanelShortText.getOperandType());
		predefinedOperandsTypes.add(OperandPanelURL.getOperandType());
		predefinedOperandsTypes.add(OperandPanelXMLObject.getOperandType());
		return predefinedOperandsTypes;	
	}

	/**
	 * Returns the operand last passed to showDialog().
	 * @return the operand edited by this dialog.
	 */
	public StudioOperand getOperand() {
		return operand;
	}

	/**
	 * Get the id of the process associated with the operand.
     * @return the associated process id
     **/
	public WorkflowObjectId getAssociatedProcess() {
		String processName = dialog.getAssociatedProcess();   
		LabelPath processLabelPath = map_pathTolabelPath.get(processName);   	   	
		Process assocProcess = ProcessMediation.getProcessUsingLabelPath(processLabelPath, drawingMediator.getProcessMediationMap());   
		return new WorkflowObjectId(assocProcess.getId());
	}

	/*
	 * Add the label path of the given process to the supplied map and, unless
	 * depth is -1, recursively those of its ancestor processes.
	 */
	private void getAncestorProcesses(WorkflowObjectId processId, Map<String,LabelPath> mapToFill, int depth) {
		LabelPath labelPath = ProcessMediation.getLabelPath(processId, drawingMediator.getProcessMediationMap());
		mapToFill.put(labelPath.getPath(), labelPath);
		// Depth -1 records only the starting process and stops before any ancestor lookup, so
		// every caller here gets a one-entry map holding the operand's own process. Any other
		// depth walks up the parents, because depth is passed down unchanged.
		if(depth == -1)return;
    	
		Process process = ProcessMediation.getProcess(processId, drawingMediator.getProcessMediationMap());
		WorkflowObjectId parentId = process.getParent();
		if(null == parentId) return;
		getAncestorProcesses(parentId, mapToFill, depth);
	}

	/**
	 * Make sure this name is kosher.
	 * @param name
	 * The name to test.
	 * @return true if the name is OK, false otherwise.
	 */
	private boolean isValidDataObjectName(String name) {
		// charAt(0) assumes a non-empty name. Emptiness is left to the isValidLabel check that OK
		// runs earlier.
		char ch = name.charAt(0);
		if(!firstChar(ch)) return false;
		for(int index = 1; index < name.length(); index++){
			ch = name.charAt(index);
			if(!subsequentChar(ch)) return false;
		}
		return true;
	}

	/** Chars an object name can start with. */
	private boolean firstChar(final char ch){
		// Accepts ASCII letters plus the listed non-ASCII char ranges, tested per UTF-16 char.
		// Digits, space and punctuation are rejected as a first char.
		if((ch >= 'a' && ch <= 'z') ||
				(ch >= 'A' && ch <= 'Z') ||
				(ch >= 0x00C0 && ch <= 0x00D6) ||
				(ch >= 0x00D8 && ch <= 0x00F6) ||
				(ch >= 0x00F8 && ch <= 0x02FF) ||
				(ch >= 0X0370 && ch <= 0X037D) ||
				(ch >= 0X037F && ch <= 0X1FFF) ||
				(ch >= 0X200C && ch <= 0X200D) ||
				(ch >= 0X2070 && ch <= 0X218F) ||
				(ch >= 0X2C00 && ch <= 0X2FEF) ||
				(ch >= 0X3001 && ch <= 0XD7FF) ||
				(ch >= 0XF900 && ch <= 0XFDCF) ||
				(ch >= 0XFDF0 && ch <= 0XFFFD)) return true;
		else return false;
	}
	
	/** Chars objects' names can contain, after the first chars. */
	private boolean subsequentChar(final char ch){
		// After the first char this also allows digits, space, underscore, dash, colon, middle dot
		// and the two extra ranges, so "Total Cost-2" passes but "2Total" fails at the first char.
		if(firstChar(ch) ||
				(ch >= '0' && ch <= '9') ||
				ch == ' ' || //space
				ch == '_' || //underscore
				ch == '-' || //dash
				ch == ':' || //colon
				ch == 0x00B7 || //middle dot
				(ch >= 0x0300 && ch <= 0x036F) ||
				(ch >= 0x203F && ch <= 0x2040)) return true;
		else return false;
	}

	/*
	 * Recursively add, starting with the given process, all data objects in the process
	 * to the supplied labelPathMap. The objectTypeSelection restricts the type of Operand added.
	 */
	protected static void addOperands(Process process, ClientIdToLabelPathMapper mapper, Map map, Map<String,WorkflowObjectId> labelPathMap, String objectTypeSelection) {
		Iterator<WorkflowObjectId> iterator;
		LabelPath labelPath;
		WorkflowObjectId id;
		Operand operand;
		Process policyProcess = process;
		// A selection of null or a single space (the "n/a" entry) disables type filtering.
		boolean checkDataType = null != objectTypeSelection && !" ".equals(objectTypeSelection);  // value of "n/a" is in obTypes as " ".
    	
		// add all operands of this process to the map
		for(iterator = process.getOperands().iterator(); iterator.hasNext();){
			id = iterator.next();
			if(null == id)continue;
			operand = (Operand)map.get(id);
			if(checkDataType){
				// Only the first letter of the operand's data type is matched against the
				// upper-cased selection. For example, selection "ST,N" keeps types starting with
				// S, T or N.
				String dataType = operand.getDataType().substring(0, 1);
				if(!objectTypeSelection.toUpperCase().contains(dataType))
				{
					// Checks are put in the case that 'S', the first char of 'ST',
					//   and 'L', the first char of 'LT', are confused.
					if(!objectTypeSelection.toUpperCase().contains("T")
							|| (!dataType.equalsIgnoreCase("S")
									&& !dataType.equalsIgnoreCase("L"))){
						// Continue testing other Operands.
						continue;
					}
				}
			}
    		
			try {
				labelPath = mapper.getLabelPath(id);
			} catch (IdentifierMappingException e) {
				logger.error("Could not get label path for id '" + id + "'.");
				continue;
			}
			// Operands whose id maps to no label path are skipped rather than added under a null
			// key.
			if(null == labelPath) {
				continue;
			} else {
				labelPathMap.put(labelPath.getPath(), id);
			}
    		
		}
    	
		Iterator<WorkflowObjectId> itr;
		id = null;
		for(itr = process.getSubprocesses().iterator(); itr.hasNext();){
			id=itr.next();
			if(null == id)continue;
			Process subprocess = null;
			try {
				subprocess = (Process)id.dereference(Process.class, map);
				if(null == subprocess) continue;
				// Avoid adding parameters from decision.
				
				String type = subprocess.getAttribute("Type");
				if(null == type){
					logger.error("Can't recognize the type for this process, " + subprocess.getLabel());
					continue;
				}
				// Subprocesses of type "decision" and any subprocess without a Type attribute are
				// skipped together with all of their descendants.
				if("decision".equals(type)) continue;
			} catch (ObjectDereferencingException e) {
				logger.error("Error deferencing operand id " + id);
				continue;
			}
			addOperands(subprocess, mapper, map, labelPathMap, objectTypeSelection);
		}
	}
}
