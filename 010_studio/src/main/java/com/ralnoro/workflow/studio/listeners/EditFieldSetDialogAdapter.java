/*
 * Runs a dialog that creates or edits a field set, which is a named, ordered group of operand
 * display specs placed on a process form. The constructor gathers the operands reachable from the
 * root of the global process tree that the current form does not already use. It then opens the
 * dialog with them and, when editing, preloads the existing field set's specs in order.
 * actionPerformed sends each button command to a helper; OK checks the label, looks for name
 * clashes among the parent adapter's used items, may write a template onto the root process, and
 * passes the result back to the parent adapter. clientIdToLabelPathMap is shared with the caller:
 * loading and creating operands write full label paths into it, and the naming and edit helpers
 * read them back.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.studio.FieldSet;
import com.ralnoro.workflow.studio.OperandDisplaySpecs;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.graphics.EditFieldSetDialog;
import com.ralnoro.workflow.studio.graphics.OperandDisplaySpecsDialog;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.Decision;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.mediation.StudioProcess;
import com.ralnoro.workflow.util.UniqueId;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Besides handling dialog commands, it orders OperandDisplaySpecs by getOrder as a Comparator, and
 * it fills the FieldSetHandlingAdapter role, the same role this class calls on through
 * parentAdapter.
 */
public class EditFieldSetDialogAdapter implements ActionListener, Comparator, FieldSetHandlingAdapter
   {
    /**
     * Keyed by WorkflowObjectId; the code here reads operands, StudioOperands and Processes out of
     * it by casting whatever the id maps to.
     */
    private Map processMediationMap = null;
    private StudioFrameListener sfListener = null;
    private Process currentProcess = null;
    private ClientIdToLabelPathMapper mapper;
    /**
     * Maps an operand's WorkflowObjectId to its full label path string; the caller supplies it and
     * this class adds entries as operands are loaded or created.
     */
    private Map clientIdToLabelPathMap;
    private ProcessDialogAdapter adapter = null;
    private EditFieldSetDialog dialog = null;
    private OperandDisplaySpecsDialog specsDlg = null;
    /**
     * Selects which StudioProcess.getOperandSpecs overload loadAccessibleOperands uses to find the
     * specs already on the form.
     */
    private boolean isInReadOnlyMode = false;    
    private FieldSetHandlingAdapter parentAdapter = null;
    
    /**
     * Null when a new field set is being created; otherwise the field set being edited, also
     * compared by reference during rename collision checks.
     */
    private FieldSet editFieldSet = null;
    
    boolean isCompletionForm = false;
    /**
     * Cleared in the constructor whenever editFieldSet is given, and then chooses the edit branch
     * of doOkForWorkListDialog.
     */
    boolean isNew = true;
    
    // Editing a fieldset child of a process panel
    private String oldFieldSetLabel = null;

    public EditFieldSetDialogAdapter(StudioFrameListener sfListener, Map processMediationMap, Process currentProcess, ProcessDialogAdapter adapter, FieldSetHandlingAdapter parentAdapter, FieldSet editFieldSet, Map clientIdToLabelPathMap)
       {
        super();
        this.sfListener = sfListener;
        this.processMediationMap = processMediationMap;
        this.currentProcess = currentProcess;
        // The mapper and the label-path map must be assigned before loadAccessibleOperands runs,
        // because the recursive loader resolves paths through the mapper and stores them in the
        // map.
        this.mapper = new ClientIdToLabelPathMapper(processMediationMap);
        this.clientIdToLabelPathMap = clientIdToLabelPathMap;
        // The completion-form flag comes from the parent adapter and must be read before the
        // operand lookup below, which is filtered by it.
        this.isCompletionForm = parentAdapter.getIsCompletionForm();
        HashSet accessibleSpecs = loadAccessibleOperands(currentProcess, isCompletionForm);
        this.editFieldSet = editFieldSet;
        // The dialog is built with this object as its listener, so every button command comes back
        // through actionPerformed.
        dialog = new EditFieldSetDialog(StudioFrameListener.getFrame(), RB.getString("edit.fieldset.title.txt"), true, this, accessibleSpecs);
        this.parentAdapter = parentAdapter;
        
        if(editFieldSet != null)
           {
            isNew = false;
            oldFieldSetLabel = editFieldSet.getFieldSetLabel();
            
            OperandDisplaySpecs[] operandDisplaySpecs = editFieldSet.getOperandDisplaySpecs();
        
            if(operandDisplaySpecs != null)
               {
                // Sort into proper order
                Object[] sortedSpecs = new Object[operandDisplaySpecs.length];
                for(int i=0; i<operandDisplaySpecs.length; i++)
                   {
                    int order = operandDisplaySpecs[i].getOrder();
                    // Each spec's order is used directly as its array slot, so orders are expected
                    // to be distinct and within 0..length-1; for example orders 2, 0, 1 end up as
                    // slots 0, 1, 2 in that order.
                    sortedSpecs[order] = operandDisplaySpecs[i];
                   }
                
                Vector chosenOperand = new Vector();
                for(int i=0; i<sortedSpecs.length; i++)
                   {
                    chosenOperand.add(sortedSpecs[i]);
                   }
                dialog.addToChosenOperands(chosenOperand);
               }
            // Reloading after the chosen list is filled lets the dialog refresh its operand list
            // against the preloaded specs.
            dialog.reloadOperandList();
           }
        
        // This adapter is only used by createNewOperand, for the drawing mediator and process tree
        // it passes on.
        this.adapter = adapter;
       }

    public boolean getIsCompletionForm()
       {
        return isCompletionForm;
       }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
       {
        // Each command is compared for exact equality; a command that matches no branch is
        // ignored.
        String actionCmd = e.getActionCommand();
        if (actionCmd.compareTo("dialog.worklist.ok") == 0)
           {
            doOkForWorkListDialog();
           }
        else if(actionCmd.compareTo("dialog.worklist.cancel") == 0)
           {
            dialog.dispose();
           }
        else if (actionCmd.compareTo("addOp")==0)
           {
            addNewField();
           }
        else if(actionCmd.compareTo("newOperand") == 0)
           {
            createNewOperand();
           }
        else if(actionCmd.compareTo("remove")==0)
           {
            dialog.removeAllSelectedUsedOps();
           }
        else if(actionCmd.compareTo("removeAllOp") == 0)
           {
            dialog.removeAllSelectedUsedOps(true);
           }
        else if(actionCmd.compareTo("moveUp") == 0)
           {
            dialog.moveSelection(true);
           }
        else if(actionCmd.compareTo("moveDown") == 0)
           {
            dialog.moveSelection(false);
           }
        else if (actionCmd.compareTo("edit") == 0)
           {
            editOperandSpecs(dialog.getDisplaySpecsForEdit());
           }
        else if(actionCmd.compareTo("dialog.specs.edit.cancel") == 0)
           {
            // specsDlg exists only after editOperandSpecs has opened it, so the two specs commands
            // assume that dialog is showing.
            specsDlg.dispose();
           }
        else if(actionCmd.compareTo("dialog.specs.edit.ok") == 0)
           {
            doOkForOpDisplaySpecsDialog();
           }
       }

    /**
     * Sorts ascending by order; for example specs with order 1 and order 3 give -1, and equal
     * orders give 0.
     */
    public int compare(Object o1, Object o2)
       {
        OperandDisplaySpecs specs1 = (OperandDisplaySpecs)o1;
        OperandDisplaySpecs specs2 = (OperandDisplaySpecs)o2;
        if(specs1.getOrder() <specs2.getOrder())
           {
            return -1;
           }
        else if( specs1.getOrder() > specs2.getOrder())
           {
            return 1;
           }
        return 0;
       }

    /**
     * The result starts as the dummy label path; if the spec has an operand id, it becomes either
     * the full path from clientIdToLabelPathMap or the operand's plain label from the mediation
     * map. A spec whose id was never recorded in the path map gives null in full-path mode.
     */
    public String getOperandName(OperandDisplaySpecs specs, boolean fullPath)
       {
        String path = specs.getDummyOperandLabelPath(false);
        if (specs.getOperandId() != null)
           {
            if (fullPath) // think full operand name
               {
                path = (String)clientIdToLabelPathMap.get(specs.getOperandId());
               }
            else
               {
                path = (
                        (Operand)processMediationMap.get(specs.getOperandId())).getLabel();
               }
           }
        return path;
       }

    /**
     * Opens the operand dialog for a new operand that has a fresh unique id and the default label.
     * It then adds the result to the accessible list, not the chosen list, so the user still has
     * to move it across.
     */
    private void createNewOperand()
       {
        OperandDialogAdapter opDialogAdapter = new OperandDialogAdapter(sfListener);
        StudioOperand newOperand = new StudioOperand();
        newOperand.setId(UniqueId.getId());
        newOperand.setLabel(RB.getString("operand.defaultName.txt"));
        opDialogAdapter.showDialog(newOperand, adapter.drawingMediator, adapter.processTree, true, currentProcess);
        // The method returns without changes on cancel, when no operand comes back, or when no
        // associated process was chosen.
        if (!opDialogAdapter.bOkResponse)
           {
            return;
           }
        newOperand = opDialogAdapter.getOperand();
        if (newOperand == null)
           {
            return;
           }
        WorkflowObjectId operandId = new WorkflowObjectId(newOperand.getId());
        WorkflowObjectId processId = opDialogAdapter.getAssociatedProcess();// NPE check
        if (processId == null)
           {
            return;
           }
        
        // The new spec gets display type 0 (input), an empty string and order -1; its real order
        // comes from wherever the dialog places it.
        OperandDisplaySpecs specs = new OperandDisplaySpecs(operandId, 0, "", -1);

        // The path is resolved through processMediationMap, so the new operand's id has to resolve
        // there at this point.
        LabelPath operandLabelPath = ProcessMediation.getLabelPath(operandId, processMediationMap);
        
        String path = operandLabelPath.getPath();
        specs.setDummyOperandLabelPath(path);
        // Recording the path lets getOperandName and editOperandSpecs find this operand like one
        // that was loaded at startup.
        clientIdToLabelPathMap.put(operandId, operandLabelPath.getPath());
        dialog.addAccessibleOperands(specs);
       }
    
    /**
     * Null specs are ignored. Otherwise the label passed to the specs dialog is the last segment
     * of the operand's path; for example "Root/Sub/Amount" becomes "Amount", and a path with no
     * slash is used whole.
     */
    private void editOperandSpecs(final OperandDisplaySpecs specs)
       {
        if (specs != null)
           {
            String labelPath = null;
            if (specs.getOperandId() != null)
               {
                // For a spec with an operand id the path must already be in the map, or the
                // lastIndexOf call below fails on null.
                labelPath = (String)clientIdToLabelPathMap.get(specs.getOperandId());
               }
            else
               {
                labelPath = specs.getDummyOperandLabelPath(true);
               }

            int index = labelPath.lastIndexOf("/");
            if (index > -1)
               {
                labelPath = labelPath.substring(index + 1, labelPath.length());
               }
            specsDlg = new OperandDisplaySpecsDialog(StudioFrameListener.getFrame(), RB.getString("dialog.opDisplaySpecs.title.txt"), true, this, specs, labelPath);
            specsDlg.show();
           }
       }

    public void addToChosenOperands(Vector vSpecs)
       {
        dialog.addToChosenOperands(vSpecs);
       }

    private void addNewField()
       {
        Vector vSelectedOperands = dialog.getSelectedOperand();
        addToChosenOperands(vSelectedOperands);
        dialog.removeSelectedOperand();
       }

    private void doOkForOpDisplaySpecsDialog()
       {
        // The value returned by getSpecs is not kept here; it is called before the dialog is
        // disposed.
        specsDlg.getSpecs();
        specsDlg.dispose();
        dialog.repaint(); //Try to get new names showing up.
       }

    /**
     * Returns true when any OperandDisplaySpecs value in the map has the same operand id string as
     * the candidate, or the same full dummy label path. Values of other types, such as FieldSets,
     * never match.
     */
    private boolean isSpecsContained(Object specs, Map specsAlreadyUsed)
       {
        if (specs instanceof OperandDisplaySpecs)
           {
            OperandDisplaySpecs odsSpecs = (OperandDisplaySpecs)specs;
            Object specs2;
            Iterator iter = specsAlreadyUsed.values().iterator();
            String dummyPath = null;
            while (iter.hasNext())
               {
                specs2 = iter.next();
                if (specs2 instanceof OperandDisplaySpecs)
                   {
                    OperandDisplaySpecs odsSpecs2 = (OperandDisplaySpecs)specs2;
                    dummyPath = odsSpecs2.getDummyOperandLabelPath(true);
                    // The candidate's operand id is read without a null check, so candidates must
                    // carry an id; the loader below always supplies one.
                    if (odsSpecs2.getOperandId() != null && odsSpecs2.getOperandId().getId().compareTo ( odsSpecs.getOperandId().getId()) == 0)
                       {
                        return true;
                       }
                    else if (dummyPath != null &&  dummyPath.compareTo (odsSpecs.getDummyOperandLabelPath(true))== 0)
                       {
                        return true;
                       }
                   }
               }
           }
        return false;
       }

    public HashSet loadAccessibleOperands(Process process, boolean isCompletionForm)
       {
        HashSet accessibleSpecs = new HashSet();

        // The specs already on the form come from the given process, but the search for candidates
        // below always starts at the root of the global process tree.
        new WorkflowObjectId(process.getId());
        Map specsAlreadyUsed = null;
        if (isInReadOnlyMode)
           {
            specsAlreadyUsed = StudioProcess.getOperandSpecs(process, isCompletionForm);
           }
        else
           {
            specsAlreadyUsed = StudioProcess.getOperandSpecs(process, processMediationMap, isCompletionForm);
           }
        accessibleSpecs = loadProcessAccessibleOperands(StudioGlobals.getProcessTree().getRootProcess(), isCompletionForm, specsAlreadyUsed, accessibleSpecs);

        return accessibleSpecs;
       }

    /**
     * Walks the process tree depth first, adding a spec for each operand not already on the form,
     * and fills the caller's accessibleSpecs in place as well as returning it.
     */
    private HashSet loadProcessAccessibleOperands(Process process, boolean isCompletionForm, Map specsAlreadyUsed, HashSet accessibleSpecs)
       {
        Process processToSearch = process;
        WorkflowObjectId operandId = null;
        OperandDisplaySpecs specs = null;
        int order = 0;
        Iterator iter = processToSearch.getOperands().iterator();
        StudioOperand studioOperand = null;
        String dataType = null;
        while (iter.hasNext())
           {
            operandId = (WorkflowObjectId)iter.next();
            studioOperand = (StudioOperand)processMediationMap.get(operandId);
            // Operand ids with no entry in the mediation map are skipped.
            if (studioOperand == null)
               {
                continue;
               }
            dataType = studioOperand.getDataType();
             // The operand's data type must name a predefined operand. If it does not, the user is
             // asked whether to fall back to the default type, and any answer other than Yes skips
             // the operand.
             StudioOperand predefinedOperand = (StudioOperand)ResourceLoader.getPredefinedStudioOperands().get(dataType);
             
             if ( predefinedOperand == null )
             {
               String msg = RB.formatString( "NoOperandDataType.fmt", dataType, studioOperand.getLabel(), StudioOperand.DEFAULT_DATATYPE );
               int result = JOptionPane.showConfirmDialog(StudioGlobals.getStudioFrame(), msg, RB.getString("UnknownOperandDataType.window.title.txt"),
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.ERROR_MESSAGE );
               if ( result != JOptionPane.YES_OPTION )
               {
                  continue;
               }
               
               dataType = StudioOperand.DEFAULT_DATATYPE;
               // From here studioOperand is the predefined template for the data type, not the
               // process's own operand, so the runtime_editor attribute below is read from the
               // template.
               studioOperand = (StudioOperand)ResourceLoader.getPredefinedStudioOperands().get(dataType);
            }
            else
            {
               studioOperand = predefinedOperand;
            }
            
            // Operands without a runtime editor are shown read-only (1), others as input (0)
            String metadataValue = studioOperand.getAttribute("runtime_editor");
            int displayType = (metadataValue == null || metadataValue.trim().length() == 0) ? 1 : 0;

            // The order counter never changes, so every spec built here has order 0.
            specs = new OperandDisplaySpecs(operandId, displayType, "", order);
            if (displayType == 1) 
               specs.isReadOnly = true;
            // If the label path cannot be resolved, the operand is skipped and not offered.
            try
               {
                // The path map is written only when the mapper resolves the id; on
                // IdentifierMappingException nothing is recorded for the operand.
                String fullPath = mapper.getLabelPath(operandId).getPath();
                specs.setDummyOperandLabelPath(fullPath);
                clientIdToLabelPathMap.put(operandId, fullPath);
               }
            catch (IdentifierMappingException e1)
               {
                //just skip loading
                continue;
               }
            if (!isSpecsContained(specs, specsAlreadyUsed))
               {
                boolean found = false;
                
                // A duplicate operand id is found by scanning for an equal operand id rather than
                // relying on the set's own equality check. As a result, an operand reached through
                // more than one process is offered only once.
                Iterator iterSpecs = accessibleSpecs.iterator();
                OperandDisplaySpecs ods = null;
                while(iterSpecs.hasNext())
                   {
                    ods = (OperandDisplaySpecs)iterSpecs.next();
                    if(ods.getOperandId().equals(specs.getOperandId()))
                       {
                        found = true;
                        break;
                       }
                   }
                if(!found)
                   accessibleSpecs.add(specs);
               }
           }
        Iterator iterProcess = process.getSubprocesses().iterator();
        WorkflowObjectId childId = null;
        Process subactivity = null;
        while (iterProcess.hasNext())
           {
            childId = (WorkflowObjectId)iterProcess.next();
            subactivity = (Process)processMediationMap.get(childId);
            // Recursion skips Decision nodes and child ids that are not in the mediation map.
            if (subactivity != null && !(subactivity instanceof Decision))
               {
                loadProcessAccessibleOperands(subactivity, isCompletionForm, specsAlreadyUsed, accessibleSpecs);
               }
           }

        return accessibleSpecs;
       }

    /**
     * Handles OK in three ways: a new field set, a renamed field set, or an edit that keeps the
     * name. On any rejection or declined prompt it returns and leaves the dialog open.
     */
    private void doOkForWorkListDialog()
       {
        // A null or blank label shows an error and stops here.
        if (dialog.getFieldSetLabel() == null ||  dialog.getFieldSetLabel().trim().length() <= 0)
           {
            String strError = RB.getString("FieldSetLabelMissing.txt");
            JOptionPane.showMessageDialog(dialog, strError, RB.getString("Error.window.title.txt"),
               JOptionPane.ERROR_MESSAGE);
            return;
           }
        
        if(isNew)
           {
            String strName = dialog.getFieldSetLabel();
            Object obj = null;
            // The clash check compares the untrimmed new label only against FieldSet entries among
            // the parent's used items; operand specs in that map are passed over.
            Iterator iter = parentAdapter.getOperandAlreadyUsed().values().iterator();
            
            boolean collisionExists = false;
            while (iter.hasNext())
               {
                obj = iter.next();
                if (!(obj instanceof FieldSet))
                   {
                    continue;
                   }
                
                FieldSet specs = (FieldSet)obj;
                
                // make sure don't collide with a fieldset existing on the current form
                if(specs.getFieldSetLabel() != null && specs.getFieldSetLabel().compareTo(strName) == 0)
                   {
                    collisionExists = true;
                    break;
                   }
               }
            
            // Found a collision and not add with a form level fieldset template
            if(collisionExists && !dialog.getIsIncluded())
               {
                String msg = RB.formatString("DeleteOverwrite.fmt", dialog.getFieldSetLabel().trim());
                String title = RB.formatString("DeleteOverwrite.window.title.fmt", dialog.getFieldSetLabel().trim());
                int response = JOptionPane.showConfirmDialog(null, msg, title, JOptionPane.YES_NO_OPTION,
                   JOptionPane.WARNING_MESSAGE);
                
                // Only an explicit No aborts; closing the confirmation window gives a different
                // code and the save carries on.
                if (response == JOptionPane.NO_OPTION)
                   {
                    return;
                   }
               }
            
            
            // Create the new fieldset
            FieldSet fieldSet = new FieldSet();
            fieldSet.setFieldSetLabel(dialog.getFieldSetLabel());
            
            OperandDisplaySpecs[] selectedFields = dialog.getAllSelectedUsedOps();
            fieldSet.setOperandDisplaySpecs(selectedFields); 
            
            Vector vSelectedFieldsList = new Vector();
            vSelectedFieldsList.add(fieldSet);
            // The field set is handed to the parent only after the template step has succeeded.
            
            // The flag is set before the template is written and before the parent receives the
            // object.
            fieldSet.setAvailableToAllForms(dialog.getIsIncluded());
            
            if(dialog.getIsIncluded())
               {
                Process rootProcess = StudioGlobals.getProcessTree().getRootProcess();
                // A false return from adding the template means the root process already has one
                // with this label, so the user is asked to replace it; declining means nothing
                // reaches the parent.
                boolean bolFieldSetAdded = StudioProcess.addFieldSetTemplateElement(rootProcess, processMediationMap,fieldSet);
                if(!bolFieldSetAdded)
                {
                  boolean wasOverWritten = overwriteFieldSetTemplate(rootProcess,fieldSet);
                  if (!wasOverWritten)
                     {
                      return;
                     }            
                }
               }
            
            // The parent receives the new field set as a one-element vector, the same shape its
            // addToChosenOperands takes for operand lists.
            parentAdapter.addToChosenOperands(vSelectedFieldsList);
            dialog.dispose();
           }
        else
           {
            
            // This field needs to guarantee unique names within the list
            String strName = dialog.getFieldSetLabel();
            
            // The rename branch runs only when the label differs from the one the edit started
            // with.
            if(!strName.equals(oldFieldSetLabel))
               {
                // Changing the name
                
                Object obj = null;
                Iterator iter = parentAdapter.getOperandAlreadyUsed().values().iterator();
                
                boolean collisionExists = false;
                while (iter.hasNext())
                   {
                    obj = iter.next();
                    if (!(obj instanceof FieldSet))
                       {
                        continue;
                       }
                    
                    FieldSet specs = (FieldSet)obj;
                    
                    // make sure don't collide with a fieldset existing on the current form
                    if(specs.getFieldSetLabel() != null && specs.getFieldSetLabel().compareTo(strName) == 0  && specs != editFieldSet)
                       {
                        collisionExists = true;
                        break;
                       }
                   }
                
                // Found a collision 
                if(collisionExists)
                   {
                    String msg = RB.formatString("DeleteOverwrite.fmt", dialog.getFieldSetLabel().trim());
                    String title = RB.formatString("DeleteOverwrite.window.title.fmt", dialog.getFieldSetLabel().trim());
                    int response = JOptionPane.showConfirmDialog(null, msg, title, JOptionPane.YES_NO_OPTION,
                       JOptionPane.WARNING_MESSAGE);
                    
                    if (response == JOptionPane.NO_OPTION)
                       {
                        return;
                       }
                   }
                
                // Create the new fieldset
                FieldSet fieldSet = createNewFieldSet();
                
                if(dialog.getIsIncluded())
                   {
                    Process rootProcess = StudioGlobals.getProcessTree().getRootProcess();
                    boolean bolFieldSetAdded = StudioProcess.addFieldSetTemplateElement(rootProcess, processMediationMap, fieldSet);
                    if(!bolFieldSetAdded)
                    {
                      boolean wasOverWritten = overwriteFieldSetTemplate(rootProcess,fieldSet);
                      if (!wasOverWritten)
                         {
                          return;
                         }      
                    }
                   }
                
                // Both calls pass the label the edit started with, so the parent can find the old
                // entry; a clash replaces the other field set, otherwise the old one is renamed.
                if(collisionExists)
                   overwriteFieldSet(oldFieldSetLabel, fieldSet); 
                else
                   renameFieldSet(oldFieldSetLabel, fieldSet); 
                
                dialog.dispose();
               }
            else
               {
                // Name is the same, just a general edit, so kill the template version and then recreate
                
                FieldSet fieldSet = createNewFieldSet();

                // When the name is unchanged and a template already exists, the old template is
                // removed by label and the new one is added without asking the user. The result of
                // that second add is not checked.
                if(dialog.getIsIncluded())
                   {
                    Process rootProcess = StudioGlobals.getProcessTree().getRootProcess();
                    boolean bolFieldSetAdded = StudioProcess.addFieldSetTemplateElement(rootProcess, processMediationMap, fieldSet);
                    if(!bolFieldSetAdded)
                    {
                      // Remove the edited fieldset
                      StudioProcess.removeFieldSetTemplateData(rootProcess, oldFieldSetLabel);
                      StudioProcess.addFieldSetTemplateElement(rootProcess, processMediationMap, fieldSet);
                    }
                   }
                
                Vector vSelectedFieldsList = new Vector();
                vSelectedFieldsList.add(fieldSet);
                // The edited field set is handed to the parent the same way as a new one.
                parentAdapter.addToChosenOperands(vSelectedFieldsList);
                
                dialog.dispose();
                
               }
           }
       }
    
    /**
     * Builds a field set from the dialog's current label, chosen specs and include flag; each call
     * creates a new object.
     */
    private FieldSet createNewFieldSet()
       {
        // Create the new fieldset
        FieldSet newFieldSet = new FieldSet();
        newFieldSet.setFieldSetLabel(dialog.getFieldSetLabel());
        
        OperandDisplaySpecs[] selectedFields = dialog.getAllSelectedUsedOps();
        newFieldSet.setOperandDisplaySpecs(selectedFields); 
        
        newFieldSet.setAvailableToAllForms(dialog.getIsIncluded());
        return newFieldSet;
       }
    
    /**
     * Returns true only when the user answers Yes. In that case the template with this field set's
     * label is removed from the root process and the new one is added; any other answer leaves the
     * template as it was.
     */
    private boolean overwriteFieldSetTemplate(Process rootProcess,FieldSet fieldSet)
       {
        String msgOverwriteTemplate = RB.formatString("DeleteOverwriteForm.fmt", dialog.getFieldSetLabel().trim());
        String titleOverwriteTemplate = RB.formatString("DeleteOverwriteForm.window.title.fmt", dialog.getFieldSetLabel().trim());
        int responseOverwriteTemplate = JOptionPane.showConfirmDialog(null, msgOverwriteTemplate, titleOverwriteTemplate, JOptionPane.YES_NO_OPTION,
           JOptionPane.WARNING_MESSAGE);
        
        if (responseOverwriteTemplate == JOptionPane.YES_OPTION)
           {
            // delete the old and put the new one on
            StudioProcess.removeFieldSetTemplateData(rootProcess,fieldSet.getFieldSetLabel());
            StudioProcess.addFieldSetTemplateElement(rootProcess,processMediationMap,fieldSet);
            return true;
           }
        else
           {
            return false;
           }    
       }

    /**
     * Returns an empty string when creating a new field set or when the edited one has no label.
     */
    public String getFieldSetLabel()
       {
        if(editFieldSet == null)
           return "";
        if(editFieldSet.getFieldSetLabel() == null)
           return "";
        return editFieldSet.getFieldSetLabel();
       }

    public void showDialog()
       {
        dialog.show();    
       }
    
    /**
     * Builds a TreeMap keyed by each item's order, so iteration runs in ascending order. Items
     * that share an order keep only the last one seen; for example two entries with order 0 leave
     * just the second. Entries that are neither specs nor field sets are dropped.
     */
    public Map getOperandAlreadyUsed()
       {
        Vector vOperandAlreadyUsed = dialog.getOperandAlreadyUsed();
        TreeMap mapOperandAlreadyUsed = new TreeMap();
        Iterator iOperandAlreadyUsed = vOperandAlreadyUsed.iterator();
        while (iOperandAlreadyUsed.hasNext())
           {
            Object obj = iOperandAlreadyUsed.next();
            if (obj instanceof OperandDisplaySpecs)
               {
                OperandDisplaySpecs ods = (OperandDisplaySpecs)obj;
                mapOperandAlreadyUsed.put(ods.getOrder(), ods);
               }
            else if(obj instanceof FieldSet)
               {
                FieldSet fs = (FieldSet)obj;
                mapOperandAlreadyUsed.put(fs.getOrder(), fs);
               }
           }
        return mapOperandAlreadyUsed;
       }

    public Process getCurrentProcess()
       {
        return currentProcess;
       }
    
    public boolean isCompletionForm()
       {
        return isCompletionForm;
       }

    /**
     * Passes the oldFieldSetLabel field to the parent, not the oldFieldSetlabel parameter.
     */
    public void renameFieldSet(String oldFieldSetlabel, FieldSet fs)
       {
        parentAdapter.renameFieldSet(oldFieldSetLabel, fs);
       }

    /**
     * Like renameFieldSet, this passes the field rather than its own parameter.
     */
    public void overwriteFieldSet(String oldFieldSetlabel, FieldSet fs)
       {
        parentAdapter.overwriteFieldSet(oldFieldSetLabel, fs);
       }

    /**
     * A new field set (editFieldSet null) reports true; otherwise the edited field set's own flag
     * is returned.
     */
    public boolean isFieldSetAvailableToAllForms()
       {
        if(editFieldSet == null)
           return true;
        return editFieldSet.isAvailableToAllForms();
       }

 }
