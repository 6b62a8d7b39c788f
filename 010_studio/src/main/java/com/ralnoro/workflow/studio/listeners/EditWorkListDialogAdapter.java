/*
 * Connects the work-list editing dialog to the process model. The constructor builds the dialog
 * and fills it from the form XML stored on the process. Button commands arrive through
 * actionPerformed and are routed to handlers, and OK writes a new form and the chosen operand
 * display specs back onto the process. The process mediation map is the shared lookup from ids to
 * processes and operands. clientIdToLabelPathMap caches each operand's full label path as it is
 * resolved, so getOperandName and the field set adapters spawned here can reuse it; those adapters
 * call back through FieldSetHandlingAdapter to add, rename or overwrite entries in the dialog's
 * chosen list.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.studio.ActivityForm;
import com.ralnoro.workflow.studio.FieldSet;
import com.ralnoro.workflow.studio.OperandDisplaySpecs;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.graphics.EditWorkListDialog;
import com.ralnoro.workflow.studio.graphics.OperandDisplaySpecsDialog;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.mediation.StudioProcess;
import com.ralnoro.workflow.xml.XMLObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * This adapter is meant to work with EditWorkListDialog.
 * It handles all of its interaction with the backend code (the business logic)
 * 
 */

public class EditWorkListDialogAdapter implements ActionListener, Comparator, FieldSetHandlingAdapter
{
   private EditWorkListDialog dialog = null;
   /**
    * Filled by loadAccessibleOperands and addClientIdToLabelPathMap, and handed by reference to
    * every field set adapter created here, so entries they add are visible to getOperandName as
    * well.
    */
   private Map clientIdToLabelPathMap = new HashMap();
   private Map processMediationMap = null;
   
   private OperandDisplaySpecsDialog specsDlg = null;
   private StudioFrameListener sfListener = null;
   private Process currentProcess = null;
   private ClientIdToLabelPathMapper mapper;
   /**
    * When true, operand specs are loaded and saved through the StudioProcess overloads that take
    * no mediation map.
    */
   private boolean isInReadOnlyMode = false;
   
   private ProcessDialogAdapter adapter = null;

   public EditWorkListDialogAdapter( StudioFrameListener sfListener, Map processMediationMap, Process currentProcess, ProcessDialogAdapter adapter, boolean isCompletionForm )
   {
      // isCompletionForm must be assigned before setFormValues runs, because that call reads it to
      // choose which form attribute to load.
      this.sfListener = sfListener;
      this.processMediationMap = processMediationMap;
      this.currentProcess = currentProcess;
      this.mapper = new ClientIdToLabelPathMapper( processMediationMap );
      this.isCompletionForm = isCompletionForm;
      
      dialog = new EditWorkListDialog( StudioFrameListener.getFrame(), RB.getString("dialog.workItem.title.txt"), true, this ); 
      // Completion forms hide the delegation and notes panels from the start.
      if( isCompletionForm )
      {
         dialog.setPanelDelegation( false );
         dialog.setPanelNotes( false );
      }
      setFormValues( dialog );     
      this.adapter = adapter;
   }
   
   public void actionPerformed( ActionEvent e )
   {
      String actionCmd = e.getActionCommand();
      // Commands are matched by exact string and any unknown command is ignored; this object also
      // receives the specs dialog's edit commands.
      if( actionCmd.compareTo( "dialog.worklist.ok" ) == 0 )
         doOkForWorkListDialog();
      else if( actionCmd.compareTo( "dialog.worklist.cancel" ) == 0 )
         dialog.dispose();
      else if( actionCmd.compareTo("addField") == 0 )
         addNewField();
      else if( actionCmd.compareTo("newFields") == 0 )
         createNewField();      
      else if( actionCmd.compareTo( "remove" ) == 0 )
         dialog.removeAllSelectedUsedOps();
      else if( actionCmd.compareTo( "removeAllOp" ) == 0 )
         dialog.removeAllSelectedUsedOps(true);
      else if( actionCmd.compareTo( "moveUp" ) == 0 )
         dialog.moveSelection( true );         
      else if( actionCmd.compareTo( "moveDown" ) == 0 )
         dialog.moveSelection( false );
      else if( actionCmd.compareTo( "edit" ) == 0 )
      {
         Object obj = dialog.getDisplaySpecsForEdit();
         // Only field sets can be edited from here; selecting a plain operand spec and pressing
         // edit does nothing.
         if (obj != null && obj instanceof FieldSet)
         {
            editFieldSet((FieldSet)dialog.getDisplaySpecsForEdit());
         }
      }
      else if( actionCmd.compareTo( "dialog.specs.edit.cancel" ) == 0 )
         specsDlg.dispose();
      else if( actionCmd.compareTo( "dialog.specs.edit.ok" ) == 0 )
         doOkForOpDisplaySpecsDialog();
      else if( actionCmd.compareTo("instanceNameChanged")==0 )
         doInstanceNameChanged();
   }
   
   /**
    * Set by the constructor and again by showDialog; it decides whether getInstructions,
    * setFormValues and the OK handler work on the workItemsForm or the completionForm attribute.
    */
   private boolean isCompletionForm = false;
   
   public boolean getIsCompletionForm()
   {
      return isCompletionForm;
   }
     
   /**
    * Process attribute key under which the root process stores the operand path used as the
    * instance title, read from configuration once when the class loads.
    */
   public static final String KEY_INSTANCE_TITLE = Utils.getConfig("instanceTitle");
   
   /**
    * Shows the dialog with the given title.
    */
   public void showDialog(String title, boolean isCompletionForm)
   {
      dialog.setTitle( title );
      // Overwrites the flag given at construction, so the instructions shown match the kind of
      // form being displayed now.
      this.isCompletionForm = isCompletionForm;
      dialog.setInstructions( getInstructions() );
      
      // Only a root process editing its work-items form gets the instance name panel, and its
      // choices are the operand specs currently listed in the dialog.
      if( adapter.getIsRootProcess() && !isCompletionForm )
      {
         HashSet setPossibleOperands = getAccessibleOperandsForName( currentProcess, false );
         dialog.setVisibleInstanceNamePanel( true, setPossibleOperands );
         
         dialog.setPanelDelegation( false );
         dialog.setPanelNotes( false );
         
         String key = KEY_INSTANCE_TITLE;
         key = key == null ? KEY_INSTANCE_TITLE : key;
         String instanceTitle = (String)currentProcess.getAttribute( key );
         // A missing or blank stored title selects the none entry.
         if( instanceTitle == null || instanceTitle.trim().length() == 0 )
            dialog.setInstanceNameOperand( EditWorkListDialog.STR_NONE );
         else
            dialog.setInstanceNameOperand( instanceTitle );
      }
      
      // The dialog was created modal, so this call blocks until one of the handlers disposes it.
      dialog.show();
   }
   
   // Collects the operands of the process and its parents and adds the ones already used to the dialog.
   public void loadAccessibleOperands( Process process, boolean isCompletionForm )
   {
      // Walks from the given process up through each parent, and order keeps counting across
      // levels: two operands in the process and one in its parent get orders 0, 1 and 2.
      HashSet set_accessibleSpecs = new HashSet();
      new WorkflowObjectId( process.getId() );
      Map set_specsAlreadyUsed = null;
      // The map of specs already chosen; its values are compared against every candidate built
      // below.
      if( isInReadOnlyMode )
         set_specsAlreadyUsed = StudioProcess.getOperandSpecs( process, isCompletionForm );
      else
         set_specsAlreadyUsed = StudioProcess.getOperandSpecs( process, processMediationMap, isCompletionForm );
      
      WorkflowObjectId operandId = null;
      StudioOperand studioOperand = null;
      OperandDisplaySpecs specs = null;
      int order = 0;
      Process parent = null;
      while( process != null )
      {
         Iterator iter = process.getOperands().iterator();
         String dataType = null;
         while( iter.hasNext() )
         {
            operandId = (WorkflowObjectId)iter.next();
            // The id is resolved to the process's operand, and its data type then selects the
            // predefined operand whose metadata decides the display type.
            studioOperand = (StudioOperand)operandId.dereference( StudioOperand.class, processMediationMap );
            
            dataType = studioOperand.getDataType();
            StudioOperand studioOperand2 = (StudioOperand)ResourceLoader.getPredefinedStudioOperands().get( dataType );
            // special case: fixing a bad datatype
            if( studioOperand2 == null )
            {
               String msg = RB.formatString( "NoOperandDataType.fmt", dataType, studioOperand.getLabel(), StudioOperand.DEFAULT_DATATYPE );
               int result = JOptionPane.showConfirmDialog( StudioGlobals.getStudioFrame(), msg, RB.getString("UnknownOperandDataType.window.title.txt"), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE );
               if( result != JOptionPane.YES_OPTION )
                  continue;
               
               dataType = StudioOperand.DEFAULT_DATATYPE;
               studioOperand = (StudioOperand)ResourceLoader.getPredefinedStudioOperands().get( dataType );
            }
            else studioOperand = studioOperand2;
            
            String metadataValue = (String)studioOperand.getAttribute( "runtime_editor" );
            // operands without a runtime editor are shown read-only
            int displayType = 1;
            
            if( metadataValue != null && metadataValue.trim().length() != 0 )
               displayType = 0;

            specs = new OperandDisplaySpecs( operandId, displayType, "", order++ );

            if( displayType == 1 )
               specs.isReadOnly = true;

            // A failed label path lookup is swallowed, leaving the spec without a dummy path and
            // the id out of the path cache.
            try
            {
               String fullPath = mapper.getLabelPath( operandId ).getPath();
               specs.setDummyOperandLabelPath( fullPath );
               clientIdToLabelPathMap.put( operandId, fullPath );
            }
            catch( IdentifierMappingException x ) { }
            
            // Candidates already chosen are left out, matched by operand id or by full dummy path.
            if( !isSpecsContained( specs, set_specsAlreadyUsed ) )
               set_accessibleSpecs.add( specs );
         }
         
         // condition for loop termination.
         WorkflowObjectId parentId = process.getParent();
         if( parentId == null )
            break;
         // if one exists, next iteration of loop processes it.
         parent = (Process)processMediationMap.get( parentId );
         
         process = parent;
      }
      
      // beyond accessible specs we also need to know
      // which one is already chosen so we don't show 
      // them in the accessible specs .
      dialog.addToChosenOperands(set_specsAlreadyUsed);      
   }
   
   // Returns the operand specs currently listed in the dialog.
   public HashSet getAccessibleOperandsForName( Process process, boolean isCompletionForm )
   {
      // The result comes from the dialog's current list, not from the given process.
      return dialog.getListOfOperandSpecs();
   }
   
   private void editFieldSet( FieldSet specs )
   {
      EditFieldSetDialogAdapter editFieldSetDialogAdapter = new EditFieldSetDialogAdapter( sfListener, processMediationMap, currentProcess, adapter, this, specs, clientIdToLabelPathMap );
      editFieldSetDialogAdapter.showDialog();
   }
   
   public String getOperandName( OperandDisplaySpecs specs, boolean fullPath )
   {
      // Without an operand id the spec's dummy label path is returned. With an id, fullPath
      // selects the cached full path, which is null if it was never cached; otherwise the
      // operand's own label is looked up in the mediation map.
      String path = specs.getDummyOperandLabelPath( false );
      if( specs.getOperandId() != null )
      {
         if( fullPath  )
            path = (String)clientIdToLabelPathMap.get( specs.getOperandId() );
         else
            path = ((Operand)processMediationMap.get( specs.getOperandId() )).getLabel();
      }
      return path;
   }
   
   private boolean isSpecsContained( Object specs, Map set_specsAlreadyUsed )
   {
      OperandDisplaySpecs odsSpecs = null;
      Iterator iter;
      Object specs2;
      String dummyPath = null;
      
      // An OperandDisplaySpecs matches a used one by equal operand id string or equal full dummy
      // path, and a FieldSet matches a used FieldSet by label. Any other type, or a used entry of
      // the other kind, never matches.
      if( specs instanceof OperandDisplaySpecs )
      {
         odsSpecs = (OperandDisplaySpecs)specs;
         iter = set_specsAlreadyUsed.values().iterator();
         while( iter.hasNext() )
         {
            specs2 = iter.next();
            if ( specs2 instanceof OperandDisplaySpecs )
            {
               OperandDisplaySpecs odsSpecs2 = (OperandDisplaySpecs)specs2;
               dummyPath = odsSpecs2.getDummyOperandLabelPath( true );
               
               // extra comparions to be sure.
               if( odsSpecs2.getOperandId() != null && odsSpecs2.getOperandId().getId().compareTo( odsSpecs.getOperandId().getId() ) == 0 )
                  return true;
               
               if( dummyPath != null && dummyPath.compareTo( odsSpecs.getDummyOperandLabelPath( true ) ) == 0 )
                  return true;
            }
         }
      }
      else if ( specs instanceof FieldSet )
      {
         FieldSet fsSpecs = (FieldSet)specs;
         iter = set_specsAlreadyUsed.values().iterator();
         while( iter.hasNext() )
         {
            specs2 = iter.next();
            if( specs2 instanceof FieldSet )
            {
               FieldSet fsSpecs2 = (FieldSet)specs2;
               if( fsSpecs.getFieldSetLabel().equals(fsSpecs2.getFieldSetLabel()))
               {
                  return true;
               }
            } 
         }
      }
      
   	return false;
   }
   
   
   //~~~~ Form related
   
   /**
    * Returns the instructions of the current form, or null if the process has no such form.
    */
    public String getInstructions()
   {
    String instructions;
    
    // A stored form whose instructions are null yields an empty string, so callers can tell a
    // present form with no text apart from a missing form, which yields null.
    if( !isCompletionForm ) 
    {
			if (currentProcess.getAttribute("workItemsForm") != null)
            {
				ActivityForm form = new ActivityForm((String)currentProcess.getAttribute("workItemsForm"));
                instructions = form.getInstructions();
                return (instructions == null) ? "" : instructions;
             }
    } 
	else
	{
		 if( currentProcess.getAttribute("completionForm") != null) 
         {
		    ActivityForm form = new ActivityForm((String)currentProcess.getAttribute("completionForm"));
		    instructions = form.getInstructions();
                return (instructions == null) ? "" : instructions;
		}
	}
		return null;
	}

    /**
     * Fills the dialog with the values of the current form, or with defaults if there is none.
     */
	 public void setFormValues(EditWorkListDialog ewld)
     {
		ActivityForm form=null;
		
		// During construction this reads the flag passed to the constructor, since showDialog has
		// not run yet.
		if( !getIsCompletionForm() )
		{
			if (currentProcess.getAttribute("workItemsForm") != null)
			{
				form = new ActivityForm((String)currentProcess.getAttribute("workItemsForm"));
			}
		} 
		else
		{
			if( currentProcess.getAttribute("completionForm") != null)
			{
				form = new ActivityForm((String)currentProcess.getAttribute("completionForm"));
			}
		}
		   
		if (form != null)
		{
			ewld.setInstructions(form.getInstructions());
			ewld.setAllowDelegation(form.getAllowDelegation());
			ewld.setAllowTransfer(form.getAllowTransfer());
			ewld.setShowPublicNotes(form.getShowPublicNotes());
			ewld.setAllowUserAddNotes(form.getAllowUserAddNotes());
		} 
		else
		{
			// With no stored form, the dialog starts with empty instructions and every permission
			// enabled.
			ewld.setInstructions("");
			ewld.setAllowDelegation(true);
			ewld.setAllowTransfer(true);
			ewld.setShowPublicNotes(true);
			ewld.setAllowUserAddNotes(true);
		}
	 }

    //~~~~ Button Handlers
    
    private void doOkForWorkListDialog()
    {
    	ActivityForm form;
    	
        String instructions = dialog.getInstructions();
    	// The form is rebuilt entirely from the dialog's current values, with surrounding
    	// whitespace trimmed from the instructions.
    	form = new ActivityForm(isCompletionForm, instructions.trim(), dialog.getAllowDelegation(), dialog.getAllowTransfer(), dialog.getShowPublicNotes(), dialog.getAllowUserAddNotes());
    	String strForm = new XMLObject(form.toElement()).prettyString();
    	if( !isCompletionForm )
    	{
    	    // The old value is removed and the pretty-printed XML stored. This happens before the
    	    // duplicate check below, so the form is saved even when that check keeps the dialog
    	    // open.
    	    currentProcess.removeAttribute( "workItemsForm" );
    	    currentProcess.putAttribute( "workItemsForm", strForm );
		}
		else
		{
		    currentProcess.removeAttribute( "completionForm" );
		    currentProcess.putAttribute( "completionForm", strForm );
	    }
	    
	    HashSet opDisplaySpecs = dialog.getListOfOperandSpecs();
	    // An operand id used twice, whether in plain specs or inside field sets, blocks saving the
	    // specs and leaves the dialog open with an error message.
	    boolean validateOperandsUsedOnce = validateOperandsUsedOnce(opDisplaySpecs);
	    
	    if(validateOperandsUsedOnce)
	    {  
	   	if( isInReadOnlyMode )
	    	   StudioProcess.buildOpDisplaySpecsData( currentProcess, opDisplaySpecs, isCompletionForm );
	    	else
	    	   StudioProcess.buildOpDisplaySpecsData( currentProcess, processMediationMap, opDisplaySpecs, isCompletionForm );
   	
	    	if( adapter.getIsRootProcess() )
	    	{
	          String key = KEY_INSTANCE_TITLE;
	          key = key == null ? KEY_INSTANCE_TITLE : key;
		     
	          String operandName = dialog.getInstanceNameOperand();
		  if( operandName != null )
		     operandName = operandName.replaceAll(" : ", "/");
	          // If the dialog lists no operand specs, the instance title is removed. Otherwise the
	          // none entry removes it, any other choice stores it, and a null choice leaves it
	          // unchanged.
	          if( dialog.getListOfOperandSpecs().size() > 0 )
	          {
	     	     if( operandName != null )
	     	     {
	     		     if( operandName.compareTo( EditWorkListDialog.STR_NONE ) != 0 )
	     		        currentProcess.putAttribute( key, operandName );
	     		     else
	     		        currentProcess.removeAttribute( key );
	     	     }
	          }
	          else
	     	     currentProcess.removeAttribute( key );
	    	}
	       dialog.dispose();
	    }
	    else
	    {
	   	   String strError = RB.getString( "OperandDuplicate.txt" );
	       JOptionPane.showMessageDialog( dialog, strError, RB.getString( "Error.window.title.txt" ), JOptionPane.ERROR_MESSAGE );
	    }
    }
    
    
    private void doOkForOpDisplaySpecsDialog()
    {
       // Closes the specs dialog and repaints the work-list dialog so the list shows the current
       // spec values.
       specsDlg.getSpecs();
       specsDlg.dispose();
       dialog.repaint();
    }
    
    //~~~~~ UTILITY METHOD REQUIRED FOR SORTING
    
    public int compare( Object obj1, Object obj2 )
    {
        // Sorts specs by ascending order value; an argument that is not an OperandDisplaySpecs
        // throws ClassCastException.
        OperandDisplaySpecs specs1 = (OperandDisplaySpecs)obj1; 
        OperandDisplaySpecs specs2 = (OperandDisplaySpecs)obj2; 
        if( specs1.getOrder() < specs2.getOrder() )
            return -1;
        else if( specs1.getOrder() > specs2.getOrder() )
            return 1;
        return 0;
    }
    
    // Switches the dialog into or out of read-only mode.
    public void setReadOnlyMode( boolean readOnly )
    {
        // The flag also switches which StudioProcess overloads loadAccessibleOperands and the OK
        // handler use.
        isInReadOnlyMode = readOnly;
        dialog.gotoReadOnlyMode( readOnly );
    }
    
    // Marks the operand chosen as instance name with the instance title display type.
    public void doInstanceNameChanged()
    {
       String operandName = dialog.getInstanceNameOperand();
       if( operandName == null )
    	  return;
    	
        if( operandName.compareTo( EditWorkListDialog.STR_NONE ) == 0 )
    	  return;
    	
       // The matching spec gets display type 2, alongside 0 for editable and 1 for read-only as
       // assigned when loading. A null or none choice changes nothing.
       OperandDisplaySpecs specs = dialog.isContainedInOperandSpecs( operandName );
       if( specs != null )
       {
          specs.setDisplayType( 2 );
       }
    }

    public Map getProcessMediationMap()
    {
        return processMediationMap;
    }
    
    private void addNewField()
    {
       // The selector gets this adapter as its callback and shares the label path cache, so the
       // operands it adds land in this dialog.
       SelectFieldSetDialogAdapter selectFieldSetDialogAdapter = new SelectFieldSetDialogAdapter( sfListener, processMediationMap, currentProcess, adapter, this, clientIdToLabelPathMap );
       selectFieldSetDialogAdapter.showDialog();
    }
    
    private void createNewField()
    {
     	// Passes null where editFieldSet passes the selected field set.
     	EditFieldSetDialogAdapter editFieldSetDialogAdapter = new EditFieldSetDialogAdapter( sfListener, processMediationMap, currentProcess, adapter, this, null, clientIdToLabelPathMap );
    	editFieldSetDialogAdapter.showDialog();
    }
    
    /**
     * Will add the vector of specs in the current table.
     * This method will be invoked from various dialog adapters
     */
     
     public void addToChosenOperands( Vector vSpecs )
     {
     	dialog.addToChosenOperands( vSpecs );
     }
     
     public void addClientIdToLabelPathMap( Object obj1, Object obj2 )
     {
     	clientIdToLabelPathMap.put( obj1, obj2 );
     }
     
     //return a TreeMap containing the operands already used.
     //they can be OperandDisplaySpecs or FieldSet
     
     public Map getOperandAlreadyUsed()
     {
     	Vector vOperandAlreadyUsed = dialog.getOperandAlreadyUsed();
     	//use TreeMap to sort elements by "order" property
     	TreeMap mapOperandAlreadyUsed = new TreeMap();
     	Iterator iOperandAlreadyUsed = vOperandAlreadyUsed.iterator();
     	while(iOperandAlreadyUsed.hasNext())
     	{
     		Object obj = iOperandAlreadyUsed.next();
     		if( obj instanceof OperandDisplaySpecs )
     		{
     			OperandDisplaySpecs ods = (OperandDisplaySpecs)obj;
     			mapOperandAlreadyUsed.put( ods.getOrder(), ods );
     		}
     		else if( obj instanceof FieldSet )
     		{
     			FieldSet fs = (FieldSet)obj;
     			mapOperandAlreadyUsed.put( fs.getOrder(), fs );
     		}
     	}
     	return mapOperandAlreadyUsed;
     }
     
     //Check if the same operands is used once in the hashset 
     private boolean validateOperandsUsedOnce( HashSet hsOperands )
     {
     	// Collects the operand ids of plain specs and of every member of each field set, returning
     	// false at the first id seen twice. For example, an operand listed on its own and also
     	// inside a field set fails. Plain specs without an id are skipped.
     	HashSet hs = new HashSet(); 
     	Iterator itr = hsOperands.iterator();
     	while(itr.hasNext())
     	{
     		Object obj = itr.next();
     		if( obj instanceof OperandDisplaySpecs )
     		{
     			OperandDisplaySpecs operand = (OperandDisplaySpecs)obj;
     			if( operand.getOperandId() == null )
     				continue;
     			if( !hs.contains(operand.getOperandId() ))
     				hs.add(operand.getOperandId());
     			
     			else
     				return false;
     		}
     		else if( obj instanceof FieldSet )
     		{
     			FieldSet fs = (FieldSet)obj;
     			OperandDisplaySpecs[] ods = fs.getOperandDisplaySpecs();
     			if( ods != null )
     			{
     				for( int i=0; i<ods.length; i++ )
     				{
     					OperandDisplaySpecs odsInstance = ods[i];
     					if( hs.contains(odsInstance.getOperandId()) ) 
     						return false;
     					
     					hs.add( odsInstance.getOperandId() );     					
     				}
     			}
     		}
     	}
     	return true;
     }
     
     public boolean getIsRootProcess()
     {
     	// Delegates to the process dialog adapter, so field set adapters can ask through this
     	// object.
     	return adapter.getIsRootProcess();
     }
     
     public void renameFieldSet( String oldFieldSetlabel, FieldSet fs )
     {
		dialog.renameFieldSet( oldFieldSetlabel, fs );     	
     }
     
     public void overwriteFieldSet( String oldFieldSetlabel, FieldSet fs )
     {
     	dialog.overwriteFieldSet( oldFieldSetlabel, fs );
     }
}
